/*
 * Lists award vouchers: each row has an image, a scenic name and a state badge image.
 * onBindViewHolder uses the first entry of the comma-separated pic field as the image URI and
 * picks the badge from the state value.
 */
package com.app.person.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.person.R;
import com.app.person.model.MyAward;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.custom.PortraitSimpleDraweeView;

public class MyAwardAdapter extends BaseAdapter<MyAward, MyAwardAdapter.MyAwardHolder> {
    public MyAwardAdapter(Context context, OnItemClickListener<MyAward> listener) {
        super(context, listener);
    }

    @NonNull
    @Override
    public MyAwardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyAwardHolder(LayoutInflater.from(context).inflate(R.layout.item_my_award, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyAwardHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MyAward myAward = data.get(holder.getAdapterPosition());
        // split keeps only the text before the first comma. A pic with no comma is used whole.
        holder.mImg.setImageURI(myAward.getPic().split(",")[0]);
        holder.mTvName.setText(myAward.getScenicName());

        // State 0 shows the expired badge and 2 the used badge. State 1 clears the badge with
        // resource 0, so a recycled row does not keep an old badge. Other values leave the badge
        // as it was.
        switch (myAward.getState()) {
            case 0: // 过期
                holder.mState.setImageResource(R.drawable.award_outdate);
                break;
            case 1: // 未使用
                holder.mState.setImageResource(0);
                break;
            case 2: // 已使用
                holder.mState.setImageResource(R.drawable.award_used);
                break;
        }
    }

    /**
     * Holds the three row views; the ids must exist in item_my_award.
     */
    static class MyAwardHolder extends RecyclerView.ViewHolder{
        private PortraitSimpleDraweeView mImg;
        private TextView mTvName;
        private ImageView mState;
        public MyAwardHolder(@NonNull View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.item_myAward_img);
            mTvName = itemView.findViewById(R.id.item_myAward_name);
            mState = itemView.findViewById(R.id.item_award_state);

        }
    }
}

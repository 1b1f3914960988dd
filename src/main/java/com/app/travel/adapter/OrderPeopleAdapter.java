/*
 * Lists the people on an order in a RecyclerView. Row 0 is built from the signed-in user kept by
 * SPUserUtils, and each later row comes from the contact list held in the inherited data.
 * getItemCount adds one to the base count for that extra row, and onBindViewHolder maps each later
 * position back onto the list by subtracting one, so the two methods must change together.
 */
package com.app.travel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.travel.R;
import com.app.travel.model.OrderDetailBean;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.utils.SPUserUtils;

public class OrderPeopleAdapter extends BaseAdapter<OrderDetailBean.ContactsListBean, OrderPeopleAdapter.OrderPeopleHolder> {

    /**
     * The context and click listener go to BaseAdapter; the context and data fields used below are
     * not declared in this class.
     */
    public OrderPeopleAdapter(Context context, OnItemClickListener<OrderDetailBean.ContactsListBean> itemClickListener) {
        super(context, itemClickListener);
    }

    @NonNull
    @Override
    public OrderPeopleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderPeopleHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_people, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderPeopleHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Both branches set the phone views' visibility because holders are recycled. A holder
        // that last showed row 0 would otherwise keep its phone visible on a contact row.
        if (position == 0) {
            holder.mTvPhoneHint.setVisibility(View.VISIBLE);
            holder.mTvPhone.setVisibility(View.VISIBLE);
            // The user is fetched from SPUserUtils once per field, and the name and ID number come
            // from its getMemberIdCard.
            holder.mTvName.setText(SPUserUtils.getCurrentUser(context).getMemberIdCard().getName());
            holder.mTvPhone.setText(SPUserUtils.getCurrentUser(context).getMobile());
            holder.mTvIdCard.setText(SPUserUtils.getCurrentUser(context).getMemberIdCard().getCardNumber());
        } else {
            holder.mTvPhoneHint.setVisibility(View.GONE);
            holder.mTvPhone.setVisibility(View.GONE);
            // the first row is the current user, so contacts are shifted by one
            OrderDetailBean.ContactsListBean bean = data.get(holder.getAdapterPosition() - 1);
            holder.mTvName.setText(bean.getName());
            holder.mTvIdCard.setText(bean.getCardNumber());
        }
    }

    @Override
    public int getItemCount() {
        // With two contacts the list has three rows, and position 2 reads data.get(1).
        return super.getItemCount() + 1;
    }

    static class OrderPeopleHolder extends RecyclerView.ViewHolder {

        private TextView mTvName;
        private TextView mTvIdCard;
        private TextView mTvPhone;
        private TextView mTvPhoneHint;

        public OrderPeopleHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.item_choosePeople_name);
            mTvPhone = itemView.findViewById(R.id.item_choosePeople_phone);
            mTvIdCard = itemView.findViewById(R.id.item_choosePeople_idCard);
            mTvPhoneHint = itemView.findViewById(R.id.item_choosePeople_tv_phone);
        }


    }
}

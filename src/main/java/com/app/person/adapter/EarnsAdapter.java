/*
 * Binds a list of Earns records to rows of the item_earns layout. onCreateViewHolder inflates a
 * row and EarnsHolder looks up its five views once. onBindViewHolder then fills those views from
 * the record at the holder's position, using the list and context held by BaseAdapter.
 */
package com.app.person.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.person.R;
import com.app.person.model.Earns;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.custom.PortraitSimpleDraweeView;
import com.zalviria.common.utils.DateUtil;
import com.zalviria.common.utils.NumberUtils;

public class EarnsAdapter extends BaseAdapter<Earns, EarnsAdapter.EarnsHolder> {

    public EarnsAdapter(Context context, OnItemClickListener<Earns> listener) {
        super(context, listener);
    }

    @NonNull
    @Override
    public EarnsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EarnsHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_earns, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EarnsHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Reads by getAdapterPosition, so the record matches the holder's current place in the
        // adapter.
        Earns earns = data.get(holder.getAdapterPosition());
        holder.mImg.setImageURI(earns.getPic());
        holder.mNickname.setText(earns.getNickName());
        holder.mDate.setText(DateUtil.toDate(earns.getCreateDate()));
        // Pay type 0 shows the label for opening a membership. Every other value shows the label
        // for renewing one.
        holder.mType.setText(earns.getPayType() == 0? "开通会员" : "续费会员");

        // The amount follows a fixed three-character prefix: two label characters and the yen
        // sign. Both spans start at index 3, so only the number is enlarged and bolded. If
        // decimalFormat returned 12.50, the string has length 8 and the spans cover indexes 3 to
        // 8.
        SpannableString ss = new SpannableString("收益¥" + NumberUtils.decimalFormat(earns.getMoney()));
        ss.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.sp_20)),
                3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD),
                3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.mEarns.setText(ss);

    }

    /**
     * Caches the row's views so binding does no lookups. The ids here must exist in item_earns.
     */
    static class EarnsHolder extends RecyclerView.ViewHolder{
        private PortraitSimpleDraweeView mImg;
        private TextView mNickname, mDate, mType, mEarns;

        public EarnsHolder(@NonNull View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.item_earns_img);
            mNickname = itemView.findViewById(R.id.item_earns_nickname);
            mDate = itemView.findViewById(R.id.item_earns_date);
            mType = itemView.findViewById(R.id.item_earns_type);
            mEarns = itemView.findViewById(R.id.item_earns_money);
        }
    }

}

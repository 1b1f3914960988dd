/*
 * Lists withdrawal records under sticky month headers. onBindViewHolder shows the formatted
 * amount, a date and a clock time, a colored state label and the destination account. The
 * sticky-header library asks getHeaderId for each position and draws one header over each run of
 * adjacent items that share an id. Items from the same month therefore share a header only while
 * they are next to each other. onCreateHeaderViewHolder and onBindHeaderViewHolder build and fill
 * that header row.
 */
package com.app.person.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.person.R;
import com.app.person.model.WithDraw;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.utils.DateUtil;
import com.zalviria.common.utils.NumberUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class WithDrawAdapter extends BaseAdapter<WithDraw, WithDrawAdapter.WithDrawHolder>
        implements StickyRecyclerHeadersAdapter {
    public WithDrawAdapter(Context context, OnItemClickListener<WithDraw> listener) {
        super(context, listener);
    }

    @NonNull
    @Override
    public WithDrawHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WithDrawHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_with_draw, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WithDrawHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        WithDraw withDraw = data.get(holder.getAdapterPosition());
        // The yen sign is the only prefix, so the spans start at index 1. If decimalFormat
        // returned 100.00, money has length 7 and indexes 1 to 7, the number, are enlarged and
        // bolded.
        String money = "¥" + NumberUtils.decimalFormat(withDraw.getMoney());
        SpannableString ss = new SpannableString(money);
        ss.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.sp_20)),
                1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD),
                1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mMoney.setText(ss);

        // DAY_IN_MILLIS makes days the smallest unit, so recent records read as relative days and
        // older ones as a date, which FORMAT_NO_YEAR shows without the year. The next line adds
        // only the time of day.
        holder.mDate.setText(DateUtils.getRelativeTimeSpanString(DateUtil.toMill(withDraw.getCreateDate()),
                System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_NO_YEAR));
        holder.mTime.setText(DateUtils.formatDateTime(context,DateUtil.toMill(withDraw.getCreateDate()), DateUtils.FORMAT_SHOW_TIME));

        // State 0 is pending in green, 1 completed in grey, and 2 rejected in red. Each case sets
        // both the text and the color, because rows are recycled.
        switch (withDraw.getState()) {
            case 0: // 提现中
                holder.mState.setText("提现中");
                holder.mState.setTextColor(ContextCompat.getColor(context, R.color.color_47b102));
                break;
            case 1: // 已提现
                holder.mState.setText("已提现");
                holder.mState.setTextColor(ContextCompat.getColor(context, R.color.color_999));
                break;
            case 2: // 已拒绝
                holder.mState.setText("已拒绝");
                holder.mState.setTextColor(ContextCompat.getColor(context, R.color.color_e02020));
                break;
        }

        // Withdraw type 1 names a WeChat account and 2 an Alipay account. Other values leave the
        // earlier text.
        switch (withDraw.getWithDrawType()) {
            case 1: // 微信
                holder.mAccount.setText("转至微信账户");
                break;
            case 2: // 支付宝
                holder.mAccount.setText("转至支付宝账户");
                break;
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent positions that return the same value are grouped under one header. The value is
        // whatever DateUtil.getMonth gives for the creation date.
        return DateUtil.getMonth(data.get(position).getCreateDate());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_with_draw_header, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass serves a header that
        // needs only its item view.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast requires the root view of item_with_draw_header to be a TextView. Its text is
        // what DateUtil.isSameMonth returns for the creation date of the item at position.
        TextView header = (TextView)viewHolder.itemView;
        header.setText(DateUtil.isSameMonth(data.get(position).getCreateDate()));
    }

    static class WithDrawHolder extends RecyclerView.ViewHolder{
        private TextView mDate, mTime, mMoney, mState, mAccount;
        public WithDrawHolder(@NonNull View itemView) {
            super(itemView);
            mDate = itemView.findViewById(R.id.item_withDraw_date);
            mTime = itemView.findViewById(R.id.item_withDraw_time);
            mMoney = itemView.findViewById(R.id.item_withDraw_money);
            mState = itemView.findViewById(R.id.item_withDraw_state);
            mAccount = itemView.findViewById(R.id.item_withDraw_account);
        }
    }

}

/*
 * Shows order rows with the scenic name, use date, party size and price. Each order's state code
 * picks a label, a colour and a set of action buttons. mOperate always shows and triggers cancel
 * or delete; mPay is shown only for verified orders (publish) and payable pending orders (pay).
 * Both buttons forward to OnItemChildClickListener, while row taps go through BaseAdapter's
 * listener, whose bind runs first. Pending-payment orders whose countDown has run out are shown
 * and handled as closed.
 */
package com.app.travel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.travel.R;
import com.app.travel.model.OrderBean;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.utils.DateUtil;
import com.zalviria.common.utils.NumberUtils;

/**
 * Describe : 订单列表适配器
 */
public class OrderListAdapter extends BaseAdapter<OrderBean, OrderListAdapter.OrderListHolder> {
    /**
     * Receives button taps with the tapped view, the holder's position at tap time and the bean
     * bound at bind time; while it is null, the buttons do nothing.
     */
    private OnItemChildClickListener childClickListener;

    public OrderListAdapter(Context context, OnItemClickListener<OrderBean> listener) {
        super(context, listener);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    @NonNull
    @Override
    public OrderListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderListHolder(LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderListHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        OrderBean bean = data.get(position);
        holder.mTitle.setText(bean.getScenic().getName());
        holder.mDate.setText(DateUtil.toDate3(bean.getUseTime()));
        holder.mCount.setText(bean.getPeopleNumber() + "人");
        // The amount after "¥" gets an absolute size of sp_22 in pixels. The span starts at index
        // 1, so the currency sign keeps the view's own size; e.g. "¥128.00" enlarges only
        // "128.00".
        SpannableString spannableString = new SpannableString("¥" + NumberUtils.decimalFormat(bean.getMoney()));
        spannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.sp_22)), 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mMoney.setText(spannableString);

        // Each case sets its own text, colour, visibility and listeners because holders are reused
        // across rows; a state outside these cases changes none of them.
        switch (bean.getState()) {
            // Booked: cancelling is the only action.
            case 0: //预约成功
                holder.mState.setText("预约成功");
                holder.mState.setTextColor(ContextCompat.getColor(context, R.color.color_47b102));
                holder.mOperate.setText("取消订单");
                // Clears the text and hides the button so a row recycled from a verified or
                // payable order shows no second action.
                holder.mPay.setText("");
                holder.mPay.setVisibility(View.GONE);
                holder.mOperate.setOnClickListener(v -> {
                    if (childClickListener != null) {
                        childClickListener.onCancelClick(v, holder.getAdapterPosition(), bean);
                    }
                });
                break;
            // Verified is the only state that offers publishing, on the mPay button.
            case 1: //已核验
                holder.mState.setText("已核验");
                holder.mState.setTextColor(ContextCompat.getColor(context, R.color.color_333));
                holder.mOperate.setText("删除订单");
                holder.mPay.setText("发布动态");
                holder.mPay.setVisibility(View.VISIBLE);
                holder.mOperate.setOnClickListener(v -> {
                    if (childClickListener != null) {
                        childClickListener.onDeleteClick(v, holder.getAdapterPosition(), bean);
                    }
                });
                holder.mPay.setOnClickListener(v -> {
                    if (childClickListener != null) {
                        childClickListener.onPublishClick(v, holder.getAdapterPosition(), bean);
                    }
                });
                break;
            // States 2, 3 and 4 share one layout: a grey label and delete as the only action.
            case 2: //已取消
                holder.mState.setText("已取消");
                holder.mState.setTextColor(ContextCompat.getColor(context, R.color.color_999));
                holder.mOperate.setText("删除订单");
                holder.mPay.setText("");
                holder.mPay.setVisibility(View.GONE);
                holder.mOperate.setOnClickListener(v -> {
                    if (childClickListener != null) {
                        childClickListener.onDeleteClick(v, holder.getAdapterPosition(), bean);
                    }
                });
                break;
            case 3: //已过期
                holder.mState.setText("已过期");
                holder.mState.setTextColor(ContextCompat.getColor(context, R.color.color_999));
                holder.mOperate.setText("删除订单");
                holder.mPay.setText("");
                holder.mPay.setVisibility(View.GONE);
                holder.mOperate.setOnClickListener(v -> {
                    if (childClickListener != null) {
                        childClickListener.onDeleteClick(v, holder.getAdapterPosition(), bean);
                    }
                });
                break;
            case 4: //交易关闭
                holder.mState.setText("交易关闭");
                holder.mState.setTextColor(ContextCompat.getColor(context, R.color.color_999));
                holder.mOperate.setText("删除订单");
                holder.mPay.setText("");
                holder.mPay.setVisibility(View.GONE);
                holder.mOperate.setOnClickListener(v -> {
                    if (childClickListener != null) {
                        childClickListener.onDeleteClick(v, holder.getAdapterPosition(), bean);
                    }
                });
                break;
            // Both -1 and -2 mean pending payment; countDown decides whether payment is still
            // offered.
            case -1: //待支付
            case -2: //待支付
                // With time left, mOperate cancels and mPay pays; at zero or below, the row is
                // shown as a closed order that can only be deleted.
                if (bean.getCountDown() > 0) {
                    holder.mState.setText("待支付");
                    holder.mState.setTextColor(ContextCompat.getColor(context, R.color.color_e02020));
                    holder.mOperate.setText("取消订单");
                    holder.mPay.setText("支付订单");
                    holder.mPay.setVisibility(View.VISIBLE);
                    holder.mOperate.setOnClickListener(v -> {
                        if (childClickListener != null) {
                            childClickListener.onCancelClick(v, holder.getAdapterPosition(), bean);
                        }
                    });
                    holder.mPay.setOnClickListener(v -> {
                        if (childClickListener != null) {
                            childClickListener.onPayClick(v, holder.getAdapterPosition(), bean);
                        }
                    });
                } else {
                    holder.mState.setText("交易关闭");
                    holder.mState.setTextColor(ContextCompat.getColor(context, R.color.color_999));
                    holder.mOperate.setText("删除订单");
                    holder.mPay.setText("");
                    holder.mPay.setVisibility(View.GONE);
                    holder.mOperate.setOnClickListener(v -> {
                        if (childClickListener != null) {
                            childClickListener.onDeleteClick(v, holder.getAdapterPosition(), bean);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Callbacks for the two row buttons; which one fires depends on the order state at bind time.
     */
    public interface OnItemChildClickListener {
        void onPayClick(View v, int position, OrderBean bean);

        void onPublishClick(View v, int position, OrderBean bean);

        void onDeleteClick(View v, int position, OrderBean bean);

        void onCancelClick(View v, int position, OrderBean bean);
    }

    static class OrderListHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mState;
        private TextView mDate;
        private TextView mCount;
        private TextView mMoney;
        private TextView mOperate;
        /**
         * Second action button, hidden except for verified orders and pending orders with
         * countDown above zero.
         */
        private TextView mPay;

        public OrderListHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.item_orderList_title);
            mState = itemView.findViewById(R.id.item_orderList_state);
            mDate = itemView.findViewById(R.id.item_orderList_date);
            mCount = itemView.findViewById(R.id.item_orderList_count);
            mMoney = itemView.findViewById(R.id.item_orderList_money);
            mOperate = itemView.findViewById(R.id.item_orderList_btn_operate);
            mPay = itemView.findViewById(R.id.item_orderList_btn_pay);
        }
    }

}

/*
 * Shows invited users in the item_invite layout, whose optional parts depend on the type given at
 * construction. Every row shows the portrait and the mobile number. Type 1 shows nothing more,
 * types 2 and 4 show a login status line, and type 3 shows the membership opening date in color
 * plus the earnings. Holders are recycled, so each case sets the visibility of both optional views
 * itself. A type outside 1 to 4 leaves them as an earlier bind left them.
 */
package com.app.person.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.person.R;
import com.app.person.model.Invite;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.custom.PortraitSimpleDraweeView;
import com.zalviria.common.utils.DateUtil;

public class InviteAdapter extends BaseAdapter<Invite, InviteAdapter.InviteHolder> {
    /**
     * Fixed for the adapter's lifetime and read on every bind to choose a case in the switch
     * below.
     */
    private int type;
    public InviteAdapter(Context context, OnItemClickListener<Invite> listener, int type) {
        super(context, listener);
        this.type = type;
    }

    @NonNull
    @Override
    public InviteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InviteHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_invite, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InviteHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Invite item = data.get(holder.getAdapterPosition());
        holder.mPic.setImageURI(item.getPic());
        // The nickname view is filled with the mobile number, not a nickname.
        holder.mNickName.setText(item.getMobile());
        switch (type) {
            case 1:
                holder.mDate.setVisibility(View.GONE);
                holder.mMoney.setVisibility(View.GONE);
                break;
            case 2:
                holder.mDate.setVisibility(View.VISIBLE);
                holder.mMoney.setVisibility(View.GONE);
                // isLogin 1 means logged in. Otherwise an empty or null openid is shown as
                // phone-number signup without login. A non-empty openid is shown as WeChat
                // authorization without login.
                if (item.getIsLogin() == 1) {
                    holder.mDate.setText("已登录");
                } else {
                    if (TextUtils.isEmpty(item.getOpenid())) {
                        holder.mDate.setText("手机号注册未登录");
                    } else {
                        holder.mDate.setText("微信授权未登录");
                    }
                }
                break;
            case 3:
                holder.mDate.setVisibility(View.VISIBLE);
                holder.mMoney.setVisibility(View.VISIBLE);
                // The color span covers characters 0 to 10, and the string is the formatted date
                // plus six more characters. If toDate returns fewer than four characters, the
                // string is shorter than 10 and setSpan throws. Any exception, including one from
                // toDate, clears the date text instead of ending the bind.
                try {
                    SpannableString ss = new SpannableString(DateUtil.toDate(item.getVprCreateDate()) + "  开通会员");
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_47b102)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.mDate.setText(ss);
                } catch (Exception e) {
                    holder.mDate.setText("");
                }

                // The amount is appended as getEran returns it, without NumberUtils. The spans
                // start at 3, after the two label characters and the yen sign, so only the amount
                // is enlarged and bolded.
                SpannableString ss = new SpannableString("收益¥" + item.getEran());
                ss.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.sp_20)),
                        3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD),
                        3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mMoney.setText(ss);

                break;
            // Type 4 shows the same login status text as type 2.
            case 4:
                holder.mDate.setVisibility(View.VISIBLE);
                holder.mMoney.setVisibility(View.GONE);

                if (item.getIsLogin() == 1) {
                    holder.mDate.setText("已登录");
                } else {
                    if (TextUtils.isEmpty(item.getOpenid())) {
                        holder.mDate.setText("手机号注册未登录");
                    } else {
                        holder.mDate.setText("微信授权未登录");
                    }
                }
                break;
        }
    }


    static class InviteHolder extends RecyclerView.ViewHolder{
        private PortraitSimpleDraweeView mPic;
        private TextView mNickName, mDate, mMoney;

        public InviteHolder(@NonNull View itemView) {
            super(itemView);
            mPic = itemView.findViewById(R.id.item_invite_img);
            mNickName = itemView.findViewById(R.id.item_invite_nickname);
            mDate = itemView.findViewById(R.id.item_invite_date);
            mMoney = itemView.findViewById(R.id.item_invite_money);
        }
    }
}

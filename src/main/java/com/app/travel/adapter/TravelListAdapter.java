/*
 * Binds scenic spots from the inherited ScenicListBean list into rows with an image, names,
 * distance, a struck-through original price and a tag. The departure city is read once at
 * construction from SPCityUtil. onBindViewHolder first fills the fixed fields, then picks the tag.
 * A logged-in user with a non-zero VIP level ends the bind early with the tag hidden; otherwise
 * the spot's free period, openId and unlock price are tested in that order.
 */
package com.app.travel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.citypicker.model.City;
import com.app.citypicker.util.SPCityUtil;
import com.app.travel.R;
import com.app.travel.model.ScenicListBean;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.bean.User;
import com.zalviria.common.utils.DateUtil;
import com.zalviria.common.utils.NumberUtils;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.Transform;
import com.facebook.drawee.view.SimpleDraweeView;

public class TravelListAdapter extends BaseAdapter<ScenicListBean, TravelListAdapter.TravelListHolder> {

    private City city;

    public TravelListAdapter(Context context, OnItemClickListener<ScenicListBean> listener) {
        super(context, listener);
        city = SPCityUtil.getCity();
    }

    @NonNull
    @Override
    public TravelListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TravelListHolder(LayoutInflater.from(context).inflate(R.layout.item_travel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TravelListHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ScenicListBean bean = data.get(holder.getAdapterPosition());
        // Only the first comma-separated entry of getPic is used, so "a.jpg,b.jpg" loads "a.jpg"
        // under the image host.
        String url = "http://images.travel.example/" + bean.getPic().split(",")[0];
        holder.mImg.setImageURI(url);
        holder.mTvName.setText(bean.getName());
        holder.mTvFrom.setText(city == null ? null : city.getCity());
        holder.mTvTo.setText(bean.getCity());
        holder.mTvDistance.setText("距我" + NumberUtils.decimalFormat(bean.getJuli()) + "km");
        holder.mTvOrigin.setText("原价¥" + NumberUtils.decimalFormat(bean.getPrice()));

        // The early return skips every tag rule below, so it must stay before them.
        if (SPUserUtils.isLogin(context)) {
            User user = SPUserUtils.getCurrentUser(context);
            if (user.getVipLevel() != 0) {
                holder.mTvTag.setText("");
                holder.mTvTag.setVisibility(View.GONE);
                return;
            }
        }

        // A spot counts as free only while isFree is non-zero and freeEndTime, converted by
        // DateUtil.toMill, is still later than now; after that moment the next rules decide the
        // tag. Every branch sets both text and visibility so a recycled row does not keep the
        // previous spot's tag.
        if (bean.getIsFree() != 0 && DateUtil.toMill(bean.getFreeEndTime()) > System.currentTimeMillis()) {
            holder.mTvTag.setText("");
            holder.mTvTag.setVisibility(View.GONE);
        } else if (bean.getOpenId() > 0) {
            holder.mTvTag.setText("我的奖励");
            holder.mTvTag.setVisibility(View.VISIBLE);
        } else if (bean.getUnlockPrice() > 0) {
            // The price is truncated to an int before Transform.convert, and the unlock suffix is
            // appended after it.
            holder.mTvTag.setText(Transform.convert(String.valueOf((int) bean.getUnlockPrice())) + "元解锁");
            holder.mTvTag.setVisibility(View.VISIBLE);
        } else {
            holder.mTvTag.setText("会员专享");
            holder.mTvTag.setVisibility(View.VISIBLE);
        }
    }

    static class TravelListHolder extends RecyclerView.ViewHolder {
        private TextView mTvTag;
        private TextView mTvNumber;
        private TextView mTvName;
        private TextView mTvFrom;
        private TextView mTvTo;
        private TextView mTvDistance;
        private TextView mTvOrigin;
        private SimpleDraweeView mImg;

        public TravelListHolder(@NonNull View itemView) {
            super(itemView);
            mTvTag = itemView.findViewById(R.id.item_travelList_tv_tag);
            mTvNumber = itemView.findViewById(R.id.item_travelList_tv_number);
            mTvName = itemView.findViewById(R.id.item_travelList_tv_name);
            mTvFrom = itemView.findViewById(R.id.item_travelList_tv_from);
            mTvTo = itemView.findViewById(R.id.item_travelList_tv_to);
            mTvDistance = itemView.findViewById(R.id.item_travelList_tv_distance);
            mTvOrigin = itemView.findViewById(R.id.item_travelList_tv_origin);
            mImg = itemView.findViewById(R.id.item_travelList_img);

            // The strike-through flag is set once on the holder's paint and stays for every later
            // bind of this row.
            mTvOrigin.getPaint().setFlags(mTvOrigin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}

/*
 * Lists ScenicDetail.MayTimeBean items as single text rows reading "start-end", with both ends
 * formatted by DateUtil.toDate. The data list, context and row clicks come from BaseAdapter, whose
 * bind runs before the text is set.
 */
package com.app.travel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.travel.R;
import com.app.travel.model.ScenicDetail;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.utils.DateUtil;

/**
 * Describe : 更多日期适配器
 */
public class MoreDateAdapter extends BaseAdapter<ScenicDetail.MayTimeBean, MoreDateAdapter.MoreDateHolder> {
    public MoreDateAdapter(Context context, OnItemClickListener<ScenicDetail.MayTimeBean> listener) {
        super(context, listener);
    }

    @NonNull
    @Override
    public MoreDateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MoreDateHolder(LayoutInflater.from(context).inflate(R.layout.item_more_date, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MoreDateHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ScenicDetail.MayTimeBean bean = data.get(position);
        // The inflated item_more_date root is itself the text view, so it is cast rather than
        // looked up; any other root type throws ClassCastException here.
        AppCompatTextView tv = ((AppCompatTextView) holder.itemView);
        tv.setText(DateUtil.toDate(bean.getStartTime()) + "-" + DateUtil.toDate(bean.getEndTime()));
    }

    /**
     * Holds no child references because the item view is the only view bound.
     */
    static class MoreDateHolder extends RecyclerView.ViewHolder {
        public MoreDateHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

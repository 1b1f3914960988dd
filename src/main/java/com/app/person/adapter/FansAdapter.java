/*
 * Shows a list of FansFocus people, either fans or followed users depending on the flag given at
 * construction. Each row has a portrait, a nickname, title text and a follow button whose look
 * comes from fansId, where 0 means not followed. A click on the button goes to the
 * OnGuanZhuStateChangeListener together with the row's current state. Once the caller has an
 * updated record, replaceData swaps it in and sends a payload, so the payload overload of
 * onBindViewHolder redraws only the button.
 */
package com.app.person.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.person.R;
import com.app.person.model.FansFocus;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.custom.PortraitSimpleDraweeView;

import java.util.List;

public class FansAdapter extends BaseAdapter<FansFocus, FansAdapter.FansHolder> {
    // true-粉丝, false-关注
    private boolean isFans;

    public FansAdapter(Context context, OnItemClickListener<FansFocus> listener, boolean isFans) {
        super(context, listener);
        this.isFans = isFans;
    }

    // 关注按钮改变监听
    private OnGuanZhuStateChangeListener guanZhuListener;
    public void setOnGuanZhuStateChangeListener(OnGuanZhuStateChangeListener guanZhuListener) {
        this.guanZhuListener = guanZhuListener;
    }

    /**
     * Replaces the record at position in place, so position must be inside the list. The payload,
     * the class's simple name, is non-empty. That routes the rebind to the three-argument
     * onBindViewHolder, which updates only the button instead of reloading the portrait and texts.
     */
    @Override
    public void replaceData(FansFocus item, int position) {
        data.remove(position);
        data.add(position, item);
        // 用payload参数为了实现加载完后列表数据不需要重新加载只更新改变的那条数据
        notifyItemChanged(position, getClass().getSimpleName());
    }

    @NonNull
    @Override
    public FansHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FansHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_fans, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FansHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FansFocus fansFocus = data.get(position);
        holder.mPortrait.setImageURI(fansFocus.getPic());
        holder.mNickname.setText(fansFocus.getNickname());
        holder.mDynamic.setText(fansFocus.getTitle());
        // On the fans list (isFans true) the follow button is hidden. On the following list it is
        // shown.
        holder.mGuanZhu.setVisibility(isFans? View.GONE:View.VISIBLE);

        if (fansFocus.getFansId() == 0) { // 未关注
            holder.mGuanZhu.setSelected(false);
            holder.mGuanZhu.setText("+关注");
        } else { // 已关注
            holder.mGuanZhu.setSelected(true);
            holder.mGuanZhu.setText("已关注");
        }

        // The position and record are looked up when the click happens, not at bind time, so they
        // stay correct after items move. The selected argument is the state before the click: true
        // means already followed.
        holder.mGuanZhu.setOnClickListener(v -> {
            if (guanZhuListener != null) {
                guanZhuListener.onChanged(v, holder.getAdapterPosition(), data.get(holder.getAdapterPosition()), holder.mGuanZhu.isSelected());
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull FansHolder holder, int pos, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, pos, payloads);
        // An empty payload list means a full rebind was asked for, so the two-argument bind runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, pos);
        } else {
            FansFocus fansFocus = data.get(pos);
            if (fansFocus.getFansId() == 0) { // 未关注
                holder.mGuanZhu.setSelected(false);
                holder.mGuanZhu.setText("+关注");
            } else { // 已关注
                holder.mGuanZhu.setSelected(true);
                holder.mGuanZhu.setText("已关注");
            }
        }
    }

    public interface OnGuanZhuStateChangeListener{
        void onChanged(View v, int pos, FansFocus fansFocus, boolean selected);
    }

    static class FansHolder extends RecyclerView.ViewHolder{
        private PortraitSimpleDraweeView mPortrait;
        private TextView mNickname, mDynamic, mGuanZhu;
        public FansHolder(@NonNull View itemView) {
            super(itemView);
            mPortrait = itemView.findViewById(R.id.item_fans_img);
            mNickname = itemView.findViewById(R.id.item_fans_nickname);
            mDynamic = itemView.findViewById(R.id.item_fans_dynamic);
            mGuanZhu = itemView.findViewById(R.id.item_fans_already);
        }
    }

}

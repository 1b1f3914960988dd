/*
 * Shows the avatars of members who liked a post as a row of at most six portraits. setData keeps
 * only the last six members, and getItemCount also caps the count at six. Each row binds the
 * member's pic URI into its portrait view.
 */
package com.app.community.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.community.model.Community;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.custom.PortraitSimpleDraweeView;

import java.util.List;

/**
 * 点赞头像adapter
 */
public class ZanAdapter extends BaseAdapter<Community.MemberBean, ZanAdapter.ZanHolder> {
    public ZanAdapter(Context context, OnItemClickListener<Community.MemberBean> listener) {
        super(context, listener);
    }

    @Override
    public void setData(List<Community.MemberBean> data) {
        // With more than six members, the field becomes a subList view of the last six. For
        // example, 10 members keep indices 4 to 9. That view stays backed by the caller's list.
        this.data = data;
        if (data.size() > 6) {
            this.data = data.subList(data.size() - 6, data.size());
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ZanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ZanHolder(LayoutInflater.from(context).inflate(com.app.community.R.layout.item_zan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ZanHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The inflated root is itself the portrait view, so no child lookup is needed.
        PortraitSimpleDraweeView draweeView = (PortraitSimpleDraweeView) holder.itemView;
        draweeView.setImageURI(data.get(position).getPic());
    }

    @Override
    public int getItemCount() {
        // null data gives no rows, and any size above six is reported as six.
        return data == null ? 0 : data.size() > 6 ? 6 : data.size();
    }

    static class ZanHolder extends RecyclerView.ViewHolder {
        public ZanHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

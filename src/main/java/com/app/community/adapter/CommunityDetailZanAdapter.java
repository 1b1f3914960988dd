/*
 * Holds the members of one community entry, each row showing only a portrait image. The current
 * user can be checked for, added or removed in place. Each of these compares member ids with the
 * id from SPUserUtils.getCurrentUser.
 */
package com.app.community.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.community.R;
import com.app.community.model.Community;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.utils.SPUserUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Arrays;

public class CommunityDetailZanAdapter extends BaseAdapter<Community.MemberBean, CommunityDetailZanAdapter.Holder> {

    public CommunityDetailZanAdapter(Context context, OnItemClickListener<Community.MemberBean> listener) {
        super(context, listener);
    }

    /**
     * Returns true as soon as any member's id matches the current user's id. An empty list gives
     * false.
     */
    public boolean containsSelf() {
        for (Community.MemberBean memberBean : data) {
            if (memberBean.getId() == SPUserUtils.getCurrentUser(context).getId()) {
                return true;
            }
        }
        return false;
    }

    public void addSelf() {
        Community.MemberBean memberBean = new Community.MemberBean();
        memberBean.setId(SPUserUtils.getCurrentUser(context).getId());
        memberBean.setNickName(SPUserUtils.getCurrentUser(context).getNickName());
        memberBean.setPic(SPUserUtils.getCurrentUser(context).getPic());
        // The new member is appended through the base addData as a one-element list. No check for
        // an existing entry is made here, so callers use containsSelf first to avoid a second
        // copy.
        addData(Arrays.asList(memberBean));
    }

    public void removeSelf() {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == SPUserUtils.getCurrentUser(context).getId()) {
                // Only the first matching member is removed, and the list is left as is when none
                // matches.
                removeData(i);
                break;
            }
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_community_detail_zan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The inflated row's root view must be a SimpleDraweeView, since the whole itemView is
        // cast to it. The picture string is used as given, with no host prefix.
        SimpleDraweeView portrait = (SimpleDraweeView) holder.itemView;
        portrait.setImageURI(data.get(position).getPic());
    }

    static class Holder extends RecyclerView.ViewHolder {
        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

/*
 * Binds Community entries into a RecyclerView list of cards. Each card has a cover image sized
 * from its picture string, the owner's portrait, a VIP badge, a nickname, a zan checkbox with its
 * count, and a nested list of members. A zan toggle reports to an optional check listener. The
 * caller then confirms the new state through setItemState(id, ...), which edits the stored entry
 * and sends a payload rebind. That payload rebind refreshes only the checkbox and its count.
 */
package com.app.community.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.community.R;
import com.app.community.model.Community;
import com.blankj.utilcode.util.ScreenUtils;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.custom.PortraitSimpleDraweeView;
import com.zalviria.common.utils.SPUserUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CommunityAdapter extends BaseAdapter<Community, CommunityAdapter.CommunityHolder> {
    private OnItemCheckListener listener;

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds the whole row, with no payload.
     */
    public void setItemState(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void addData(List<Community> data) {
        this.data.addAll(data);
        // Notifies only the appended range. For example, with 10 rows and 5 added the list has 15
        // rows and the range is start 10, count 5. An empty list notifies a range of zero rows.
        notifyItemRangeInserted(this.data.size() - data.size(), data.size());
    }

    /**
     * Only the first entry whose id matches is changed; an id with no match changes nothing. To
     * turn zan off, the first member whose id equals the current user's is removed. To turn it on,
     * a member built from the current user is appended.
     */
    public void setItemState(int id, boolean zan, int zanNumber) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() != id) {
                continue;
            }
            data.get(i).setZanId(zan ? 1 : 0);
            data.get(i).setZanNumber(zanNumber);
            if (!zan) {
                for (int k = 0; k < data.get(i).getMember().size(); k++) {
                    if (data.get(i).getMember().get(k).getId() == SPUserUtils.getCurrentUser(context).getId()) {
                        data.get(i).getMember().remove(k);
                        break;
                    }
                }
            } else {
                Community.MemberBean memberBean = new Community.MemberBean();
                memberBean.setId(SPUserUtils.getCurrentUser(context).getId());
                memberBean.setNickName(SPUserUtils.getCurrentUser(context).getNickName());
                memberBean.setPic(SPUserUtils.getCurrentUser(context).getPic());
                data.get(i).getMember().add(memberBean);
            }
            // A non-empty payload sends the row through the partial bind below. That path
            // refreshes the checkbox and count but not the member list.
            notifyItemChanged(i, getClass().getSimpleName());
            break;
        }
    }

    public void deleteItem(int id) {
        for (Community community : data) {
            if (community.getId() == id) {
                // The loop breaks right after the removal, so the for-each never steps past the
                // changed list.
                int position = data.indexOf(community);
                data.remove(community);
                notifyItemRemoved(position);
                break;
            }
        }
    }

    public CommunityAdapter(Context context, OnItemClickListener<Community> listener) {
        super(context, listener);
    }

    @NonNull
    @Override
    public CommunityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommunityHolder(LayoutInflater.from(context).inflate(R.layout.item_community, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Reads the row from its holder's adapter position rather than from the position argument.
        final Community community = data.get(holder.getAdapterPosition());

        try {
            // The first comma-separated picture entry is split on underscores, and parts 1 and 2
            // are read as the image's width and height.
            String[] s = community.getPic().split(",")[0].split("_");
            int width = (int) Double.parseDouble(s[1]);
            int height = (int) Double.parseDouble(s[2]);
            ViewGroup.LayoutParams params = holder.mImg.getLayoutParams();
            // Each item is half the screen minus two 10dp margins, less one more 10dp. The height
            // keeps the image ratio. For example, with a 1080px screen and 10dp = 20px: (1080 −
            // 40) / 2 = 520, then 520 − 20 = 500. An entry "x_300_600" then gives a height of 500
            // × 600 / 300 = 1000.
            int itemWidth = (ScreenUtils.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.dp_10) * 2) / 2;
            itemWidth -= context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
            int itemHeight = itemWidth * height / width;
            params.height = itemHeight;
            holder.mImg.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.mImg.setImageURI("http://images.example/" + community.getPic().split(",")[0]);
        holder.mTitle.setText(community.getTitle());

        final String url;
        // An empty owner picture falls back to the bare image host prefix.
        if (!TextUtils.isEmpty(community.getMemberOwner().getPic())) {
            url = community.getMemberOwner().getPic();
        } else {
            url = "http://images.example/";
        }
        holder.mPortrait.setImageURI(url);

        // The badge is hidden only when vipLevel is exactly 0.
        holder.mVip.setVisibility(community.getMemberOwner().getVipLevel() == 0 ? View.GONE : View.VISIBLE);

        holder.mNickname.setText(community.getMemberOwner().getNickName());

        holder.mZan.setChecked(community.getZanId() != 0);
        holder.mZan.setText(String.valueOf(community.getZanNumber()));

        // A new member adapter with no click listener is built on every full bind.
        ZanAdapter zanAdapter = new ZanAdapter(context, null);
        zanAdapter.setData(community.getMember());
        holder.mList.setAdapter(zanAdapter);

        if (listener != null) {
            // The position and isChecked() are read at click time. By then the CheckBox has
            // already flipped its own state, so the listener gets the new value.
            holder.mZan.setOnClickListener(v -> listener.onCheckChanged(holder.getAdapterPosition(), holder.mZan.isChecked(), community));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // With no payload this falls through to the full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            final Community community = data.get(holder.getAdapterPosition());
            holder.mZan.setChecked(community.getZanId() != 0);
            holder.mZan.setText(String.valueOf(community.getZanNumber()));
        }
    }

    public interface OnItemCheckListener {
        void onCheckChanged(int position, boolean zan, Community community);
    }

    static class CommunityHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView mImg;
        private PortraitSimpleDraweeView mPortrait;
        private ImageView mVip;
        private TextView mTitle;
        private TextView mNickname;
        private CheckBox mZan;
        private RecyclerView mList;

        public CommunityHolder(@NonNull View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.item_community_img);
            mPortrait = itemView.findViewById(R.id.item_community_portrait);
            mVip = itemView.findViewById(R.id.item_community_vip);
            mTitle = itemView.findViewById(R.id.item_community_title);
            mNickname = itemView.findViewById(R.id.item_community_nickname);
            mZan = itemView.findViewById(R.id.item_community_zan);
            mList = itemView.findViewById(R.id.item_community_list);
        }
    }
}

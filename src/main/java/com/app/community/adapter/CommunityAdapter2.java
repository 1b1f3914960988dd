/*
 * Binds Community entries into cards through BaseQuickAdapter and its view holder helpers. Each
 * card has a cover image sized from its picture string, the owner's portrait, a VIP badge, a
 * title, a nickname, a zan checkbox with its count, and a nested member list. Clicks on the
 * checkbox reach the adapter's child-click callback. setItemState(id, ...) edits the stored entry
 * and triggers a payload rebind that refreshes only the zan views and the member list.
 */
package com.app.community.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.app.community.R;
import com.app.community.model.Community;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalviria.common.custom.PortraitSimpleDraweeView;
import com.zalviria.common.utils.SPUserUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CommunityAdapter2 extends BaseQuickAdapter<Community, BaseViewHolder> {
    public CommunityAdapter2(int layoutResId, @Nullable List<Community> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder holder, Community item, @NonNull List<Object> payloads) {
        super.convertPayloads(holder, item, payloads);
        // With no payload this runs the full convert. Otherwise only the checkbox, its count and
        // the member list are rebuilt.
        if (payloads.isEmpty()) {
            convert(holder, item);
        } else {
            CheckBox mZan = holder.getView(R.id.item_community_zan);
            mZan.setChecked(item.getZanId() != 0);
            mZan.setText(String.valueOf(item.getZanNumber()));
            RecyclerView mList = holder.getView(R.id.item_community_list);
            // The member list is rebuilt here too, so adding or removing the current user shows up
            // without a full rebind.
            ZanAdapter zanAdapter = new ZanAdapter(mContext, null);
            zanAdapter.setData(item.getMember());
            mList.setAdapter(zanAdapter);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Community item) {
        SimpleDraweeView mImg = holder.getView(R.id.item_community_img);
        try {
            // Parts 1 and 2 of the first comma-separated entry, split on underscores, are read as
            // width and height.
            String[] s = item.getPic().split(",")[0].split("_");
            int width = (int) Double.parseDouble(s[1]);
            int height = (int) Double.parseDouble(s[2]);
            ViewGroup.LayoutParams params = mImg.getLayoutParams();
            int itemWidth = (ScreenUtils.getScreenWidth() - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10) * 2) / 2;
            itemWidth -= mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10);
            // Width is half the screen minus two 10dp margins, less 10dp more. With a 1080px
            // screen and 10dp = 20px that is 500. An entry "x_300_600" then gives a height of
            // 1000. A parse failure or a width of 0 leaves the height unchanged.
            int itemHeight = itemWidth * height / width;
            params.height = itemHeight;
            mImg.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mImg.setImageURI("http://images.example/" + item.getPic().split(",")[0]);
        holder.setText(R.id.item_community_title, item.getTitle());
        final String url;
        if (!TextUtils.isEmpty(item.getMemberOwner().getPic())) {
            url = item.getMemberOwner().getPic();
        } else {
            url = "http://images.example/";
        }
        PortraitSimpleDraweeView mPortrait = holder.getView(R.id.item_community_portrait);
        mPortrait.setImageURI(url);
        // setGone shows the badge when the flag is true, so it is visible for any nonzero
        // vipLevel.
        holder.setGone(R.id.item_community_vip, item.getMemberOwner().getVipLevel() != 0);
        holder.setText(R.id.item_community_nickname, item.getMemberOwner().getNickName());
        holder.setChecked(R.id.item_community_zan, item.getZanId() != 0);
        holder.setText(R.id.item_community_zan, String.valueOf(item.getZanNumber()));
        RecyclerView mList = holder.getView(R.id.item_community_list);
        ZanAdapter zanAdapter = new ZanAdapter(mContext, null);
        zanAdapter.setData(item.getMember());
        mList.setAdapter(zanAdapter);
        // Registers the checkbox so its taps go to the adapter's item-child click listener instead
        // of toggling alone.
        holder.addOnClickListener(R.id.item_community_zan);
    }

    public void setItemState(int position) {
        notifyItemChanged(position);
    }

    /**
     * Changes only the first entry with this id. Turning zan off drops the first member carrying
     * the current user's id. Turning it on appends a member built from the current user.
     */
    public void setItemState(int id, boolean zan, int zanNumber) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getId() != id) {
                continue;
            }
            getData().get(i).setZanId(zan ? 1 : 0);
            getData().get(i).setZanNumber(zanNumber);
            if (!zan) {
                for (int k = 0; k < getData().get(i).getMember().size(); k++) {
                    if (getData().get(i).getMember().get(k).getId() == SPUserUtils.getCurrentUser(mContext).getId()) {
                        getData().get(i).getMember().remove(k);
                        break;
                    }
                }
            } else {
                Community.MemberBean memberBean = new Community.MemberBean();
                memberBean.setId(SPUserUtils.getCurrentUser(mContext).getId());
                memberBean.setNickName(SPUserUtils.getCurrentUser(mContext).getNickName());
                memberBean.setPic(SPUserUtils.getCurrentUser(mContext).getPic());
                getData().get(i).getMember().add(memberBean);
            }
            // The non-empty payload makes convertPayloads take its partial path.
            notifyItemChanged(i, getClass().getSimpleName());
            break;
        }
    }

    public void deleteItem(int id) {
        for (Community community : getData()) {
            if (community.getId() == id) {
                // Breaking right after the removal keeps the for-each from advancing over the
                // changed list.
                int position = getData().indexOf(community);
                getData().remove(community);
                notifyItemRemoved(position);
                break;
            }
        }
    }
}

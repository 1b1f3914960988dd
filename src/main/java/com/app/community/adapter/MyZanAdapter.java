/*
 * Feeds a RecyclerView with Community posts, each drawn as a card with title, date, like count,
 * like checkbox and a cover image whose height comes from the size encoded in its pic string. When
 * needHead is true, adapter position 0 is a full-span header with the user's portrait, nickname,
 * VIP badge and like and post totals, and every list index sits one position later. setInfo and
 * setHead fill that header. Checkbox taps go to OnItemCheckListener, and setItemState writes a
 * like state and count back into the matching post and redraws its card. Whole-card taps go to the
 * optional OnItemClickListener.
 */
package com.app.community.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.community.R;
import com.app.community.model.Community;
import com.app.community.model.CommunityData;
import com.blankj.utilcode.util.ScreenUtils;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.custom.PortraitSimpleDraweeView;
import com.zalviria.common.utils.DateUtil;
import com.zalviria.common.utils.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MyZanAdapter extends RecyclerView.Adapter {
    /**
     * Backing list of posts. setData replaces the reference, while addData and deleteItem change
     * it in place. List index i appears at adapter position i + 1 when needHead is true.
     */
    private List<Community> zanList;
    private Context context;
    private boolean needHead;
    /**
     * Receives checkbox taps. When it is null, taps on the checkbox report nothing.
     */
    private OnItemCheckListener listener;
    private String nickname;//用户昵称
    private String pic;//用户头像
    private int vipLevel;
    /**
     * Header totals. While this is null, the header's count text is not set during binding.
     */
    private CommunityData.MapBean headBean;
    /**
     * Optional whole-card click listener. It is only attached to cards bound after it has been
     * set.
     */
    private OnItemClickListener<Community> listener2;

    public void setOnItemClickListener(OnItemClickListener<Community> listener2) {
        this.listener2 = listener2;
    }

    public MyZanAdapter(Context context, boolean needHead, OnItemCheckListener listener) {
        this.context = context;
        this.needHead = needHead;
        this.listener = listener;
        zanList = new ArrayList<>();
    }

    public void setData(List<Community> zanList) {
        this.zanList = zanList;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and notifies a range that starts at the old size. For example, 10 existing
     * posts plus 5 new ones give notifyItemRangeInserted(10, 5).
     */
    public void addData(List<Community> list) {
        zanList.addAll(list);
        notifyItemRangeInserted(zanList.size() - list.size(), list.size());
    }

    /**
     * Removes the first post whose id matches and notifies its position, adding one for the
     * header. The break ends the for-each right after the removal, so the iterator is never
     * advanced over the changed list. An unknown id changes nothing.
     */
    public void deleteItem(int id) {
        for (Community zan : zanList) {
            if (zan.getId() == id) {
                int pos = zanList.indexOf(zan);
                zanList.remove(zan);
                notifyItemRemoved(needHead ? pos + 1 : pos);
                break;
            }
        }
    }

    /**
     * Position 0 holds the header when needHead is on, so only that row is rebound.
     */
    public void setInfo(String nickname, String pic, int vipLevel) {
        this.nickname = nickname;
        this.pic = pic;
        this.vipLevel = vipLevel;
        notifyItemChanged(0);
    }

    public void setHead(CommunityData.MapBean bean) {
        this.headBean = bean;
        notifyItemChanged(0);
    }

    /**
     * Finds the post by id, stores liked as zanId 1 or 0 together with the new count, and notifies
     * its adapter position with a payload. No payload-aware bind is overridden, so the whole card
     * is rebound.
     */
    public void setItemState(int id, boolean isCheck, int count) {
        for (int i = 0; i < zanList.size(); i++) {
            if (zanList.get(i).getId() == id) {
                zanList.get(i).setZanId(isCheck ? 1 : 0);
                zanList.get(i).setZanNumber(count);
                notifyItemChanged(needHead ? i + 1 : i, getClass().getSimpleName());
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // getItemViewType returns the position itself, so view type 0 means position 0 and every
        // other position gets its own type. The header layout is used only when needHead is on.
        if (viewType == 0 && needHead) {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_news_header, parent, false);
            return new HeaderHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_zan, parent, false);
            return new MyZanHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's current adapter position rather than the position argument.
        // Anything past 0 is a post card, and its list index is moved back by one when a header
        // occupies position 0.
        if (holder.getAdapterPosition() > 0) {
            MyZanHolder myZanHolder = (MyZanHolder) holder;
            Community community = zanList.get(needHead ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition());
            myZanHolder.mTitle.setText(community.getTitle());
            myZanHolder.mCb.setText(String.valueOf(community.getZanNumber()));
            myZanHolder.mCb.setChecked(community.getZanId() == 0 ? false : true);
            myZanHolder.mDate.setText(DateUtil.toDate2(community.getCreateDate()));
            // Re-reads the adapter position at tap time so that a moved card reports its current
            // post. Taps are ignored while the holder has NO_POSITION.
            myZanHolder.mCb.setOnClickListener(v -> {
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onCheckChanged(holder.getAdapterPosition(), myZanHolder.mCb.isChecked(), zanList.get(needHead ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition()));
                }
            });
            // pic holds comma-separated entries. The first entry is split on underscores, with the
            // width at index 1 and the height at index 2. The card width is half of the screen
            // minus two dp_10 margins, minus one more dp_10. For example, entry a_400_300 on a
            // 1080 px screen with dp_10 at 30 px gives (1080 - 60) / 2 - 30 = 480, and a height of
            // 480 * 300 / 400 = 360.
            try {
                String data[] = community.getPic().split(",");
                String info[] = data[0].split("_");
                int picWidth = (int) Double.parseDouble(info[1]);
                int picHeight = (int) Double.parseDouble(info[2]);
                ViewGroup.LayoutParams params = myZanHolder.mImg.getLayoutParams();
                int width = (ScreenUtils.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.dp_10) * 2) / 2 - context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
                int height = width * picHeight / picWidth;
                params.height = height;
                myZanHolder.mImg.setLayoutParams(params);
                myZanHolder.mImg.setImageURI("http://images.app.example/" + community.getPic().split(",")[0]);
            } catch (Exception e) {
                e.printStackTrace();
                myZanHolder.mImg.setImageURI("http://images.app.example/" + community.getPic().split(",")[0]);
            }
            if (listener2 != null) {
                myZanHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener2.onClick(view, myZanHolder.getAdapterPosition(), community);
                    }
                });
            }
        } else {
            if (needHead) {
                // The header spans every column of the staggered grid. The cast requires the list
                // to use a StaggeredGridLayoutManager.
                StaggeredGridLayoutManager.LayoutParams params1 = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                params1.setFullSpan(true);
                HeaderHolder headerHolder = (HeaderHolder) holder;
                if (headBean != null) {
                    // NumberUtils formats both totals, they are inserted into an HTML string
                    // resource, and the result is rendered as styled text.
                    headerHolder.mCount.setText(Html.fromHtml(context.getString(R.string.activity_my_news_info, NumberUtils.formatNumbers(headBean.getSumZan()), NumberUtils.formatNumbers(headBean.getSumCommunity()))));
                }
                headerHolder.mPortrait.setImageURI(pic);
                headerHolder.mTitle.setText(nickname);
                // A vipLevel of 0 hides the badge, and any other value shows it.
                headerHolder.mVip.setVisibility(vipLevel == 0 ? View.GONE : View.VISIBLE);
            } else {
                // Without a header, position 0 is the first post and is bound here with the same
                // steps as above. The difference is that the tap reports position 0 and the post
                // captured at bind time.
                MyZanHolder myZanHolder = (MyZanHolder) holder;
                Community community = zanList.get(0);
                myZanHolder.mTitle.setText(community.getTitle());
                myZanHolder.mCb.setText(String.valueOf(community.getZanNumber()));
                myZanHolder.mCb.setChecked(community.getZanId() == 0 ? false : true);
                myZanHolder.mDate.setText(DateUtil.toDate2(community.getCreateDate()));
                if (listener != null) {
                    myZanHolder.mCb.setOnClickListener(v -> {
                        listener.onCheckChanged(0, myZanHolder.mCb.isChecked(), community);
                    });
                }
                try {
                    String data[] = community.getPic().split(",");
                    String info[] = data[0].split("_");
                    int picWidth = (int) Double.parseDouble(info[1]);
                    int picHeight = (int) Double.parseDouble(info[2]);
                    ViewGroup.LayoutParams params = myZanHolder.mImg.getLayoutParams();
                    int width = (ScreenUtils.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.dp_10) * 2) / 2 - context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
                    int height = width * picHeight / picWidth;
                    params.height = height;
                    myZanHolder.mImg.setLayoutParams(params);
                    myZanHolder.mImg.setImageURI("http://images.app.example/" + community.getPic().split(",")[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    myZanHolder.mImg.setImageURI("http://images.app.example/" + community.getPic().split(",")[0]);
                }
                if (listener2 != null) {
                    myZanHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener2.onClick(view, myZanHolder.getAdapterPosition(), community);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header.
        return needHead ? zanList.size() + 1 : zanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the header views, looked up once per inflation.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        private PortraitSimpleDraweeView mPortrait;//头像
        private TextView mTitle;//昵称
        private ImageView mVip;//是否是vip
        private TextView mCount;//点赞数+社区数

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            mPortrait = itemView.findViewById(R.id.activity_myNews_portrait);
            mVip = itemView.findViewById(R.id.activity_myNews_vip);
            mTitle = itemView.findViewById(R.id.activity_myNews_nickname);
            mCount = itemView.findViewById(R.id.activity_myNews_info);
        }
    }

    static class MyZanHolder extends RecyclerView.ViewHolder {
        private TextView mTitle, mDate;
        private CheckBox mCb;
        private SimpleDraweeView mImg;

        public MyZanHolder(@NonNull View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.item_myZan_img);
            mTitle = itemView.findViewById(R.id.item_myZan_title);
            mDate = itemView.findViewById(R.id.item_myZan_date);
            mCb = itemView.findViewById(R.id.item_myZan_cb);
        }
    }

    /**
     * 选中状态变化监听
     */
    public interface OnItemCheckListener {
        /**
         * position is the adapter position, which counts the header when it is shown. isCheck is
         * the checkbox state after the tap has toggled it.
         */
        void onCheckChanged(int position, boolean isCheck, Community data);
    }
}

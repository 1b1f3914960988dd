/*
 * Shows the user's collected scenic entries as cards under sticky month headers and supports a
 * multi-select edit mode. setCbVisible switches the mode and rebinds every row. Each bind then
 * either slides the card right and reveals its checkbox, or slides it back and hides the checkbox.
 * Check states live in booleanArray, keyed by adapter position; they change through the checkboxes
 * or setAllCheck/setAllUnCheck, and checkbox changes are reported with the item count through
 * OnStateChangeListener. Headers come from getHeaderId, so adjacent entries from the same creation
 * month share one header.
 */
package com.app.travel.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.citypicker.model.City;
import com.app.citypicker.util.SPCityUtil;
import com.app.travel.R;
import com.app.travel.model.CollectionBean;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.custom.ShadowLayout;
import com.zalviria.common.utils.DateUtil;
import com.zalviria.common.utils.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe : 我的收藏适配器
 */
public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.MyCollectionHolder> implements StickyRecyclerHeadersAdapter {
    private Context context;
    /**
     * Receives taps on a card's container, together with the bean bound to that card.
     */
    private OnItemClickListener<CollectionBean> listener2;

    /**
     * Notified on every checkbox change with the whole selection map and the current item count.
     */
    private OnStateChangeListener listener;

    public interface OnStateChangeListener {
        void onStateChange(SparseBooleanArray booleanArray, int itemCount);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    private List<CollectionBean> objects;
    /**
     * Checked flag per adapter position; a position with no entry reads as unchecked.
     */
    private SparseBooleanArray booleanArray;
    private boolean cbVisible;

    /**
     * Departure city, read once at construction and shown on every card.
     */
    private City city;

    public boolean getCbVisible() {
        return cbVisible;
    }

    public CollectionBean getItemData(int index) {
        return objects.get(index);
    }

    public void setCbVisible(boolean visible) {
        this.cbVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * Marks positions 0 to getItemCount()-1 as checked and rebinds. No OnStateChangeListener call
     * is made here, so callers update their own counts.
     */
    public void setAllCheck() {
        booleanArray.clear();
        for (int i = 0; i < getItemCount(); i++) {
            booleanArray.put(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Writes an explicit false for every position; missing and false entries both read as
     * unchecked.
     */
    public void setAllUnCheck() {
        booleanArray.clear();
        for (int i = 0; i < getItemCount(); i++) {
            booleanArray.put(i, false);
        }
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSparseArray() {
        return booleanArray;
    }

    /**
     * Keeps the given list itself, so later addData calls append into the caller's list.
     */
    public void setData(List<CollectionBean> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    public void addData(List<CollectionBean> objects) {
        this.objects.addAll(objects);
        notifyDataSetChanged();
    }

    /**
     * Makes no notify call and leaves booleanArray untouched, so the caller must issue the
     * matching notify.
     */
    public void removeData(int position) {
        this.objects.remove(position);
    }

    public MyCollectionAdapter(Context context, OnItemClickListener<CollectionBean> listener) {
        this.context = context;
        this.listener2 = listener;
        this.cbVisible = false;
        booleanArray = new SparseBooleanArray();
        objects = new ArrayList<>();

        city = SPCityUtil.getCity();
    }

    @NonNull
    @Override
    public MyCollectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyCollectionHolder(LayoutInflater.from(context).inflate(R.layout.item_my_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyCollectionHolder myCollectionHolder, int i) {
        // The mode is applied on every bind, so recycled rows animate into the right state; the
        // checkbox appears only after the dp_40 slide ends.
        if (cbVisible) {
            myCollectionHolder.shadowLayout.animate().translationX(context.getResources().getDimensionPixelOffset(R.dimen.dp_40)).setDuration(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    myCollectionHolder.mCb.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            }).start();
        } else {
            // Leaving edit mode hides the checkbox as soon as the slide back to 0 starts.
            myCollectionHolder.shadowLayout.animate().translationX(0).setDuration(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    myCollectionHolder.mCb.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
        }

        // Restores the checked state from booleanArray by position, because a recycled checkbox
        // otherwise keeps the previous row's state.
        myCollectionHolder.mCb.setChecked(booleanArray.get(myCollectionHolder.getAdapterPosition()));
        myCollectionHolder.mCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            booleanArray.put(myCollectionHolder.getAdapterPosition(), isChecked);
            if (listener != null) {
                listener.onStateChange(booleanArray, getItemCount());
            }
        });

        // Data is looked up with getAdapterPosition rather than the bind argument i.
        CollectionBean bean = objects.get(myCollectionHolder.getAdapterPosition());
        myCollectionHolder.mName.setText(bean.getScenic().getName());
        // Only the first comma-separated entry of pic is used, appended to the image base URL.
        myCollectionHolder.mImg.setImageURI("http://images.example/" + bean.getScenic().getPic().split(",")[0]);
        // With no stored city, the text is set to null.
        myCollectionHolder.mFromCity.setText(city == null ? null : city.getCity());
        myCollectionHolder.mToCity.setText(bean.getScenic().getCity());
        myCollectionHolder.mCommonPrice.setText("原价¥" + NumberUtils.decimalFormat(bean.getScenic().getPrice()));
        myCollectionHolder.mDistance.setText("距我" + bean.getScenic().getJuli() + "km");

        // The bean is the one bound here, while the position is read at tap time.
        myCollectionHolder.mCl.setOnClickListener(v -> {
            if (listener2 != null) {
                listener2.onClick(v, myCollectionHolder.getAdapterPosition(), bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports 0 if setData was given null.
        return objects == null ? 0 : objects.size();
    }

    static class MyCollectionHolder extends RecyclerView.ViewHolder {
        private ShadowLayout shadowLayout;
        private ConstraintLayout mCl;
        private CheckBox mCb;
        private SimpleDraweeView mImg;
        private TextView mIntroduce;
        private TextView mName;
        private TextView mFromCity;
        private TextView mToCity;
        private TextView mDistance;
        private TextView mCommonPrice;

        public MyCollectionHolder(@NonNull View itemView) {
            super(itemView);
            shadowLayout = itemView.findViewById(R.id.item_my_collection_shadow);
            mCl = itemView.findViewById(R.id.item_my_collection_container);
            mCb = itemView.findViewById(R.id.item_my_collection_cb);
            mImg = itemView.findViewById(R.id.item_travelList_img);
            mIntroduce = itemView.findViewById(R.id.item_travelList_tv_tag);
            mName = itemView.findViewById(R.id.item_travelList_tv_name);
            mFromCity = itemView.findViewById(R.id.item_travelList_tv_fromCity);
            mToCity = itemView.findViewById(R.id.item_travelList_tv_toCity);
            mDistance = itemView.findViewById(R.id.item_travelList_tv_distance);
            mCommonPrice = itemView.findViewById(R.id.item_travelList_tv_commonPrice);
            // Applied once per holder, so every price is drawn struck through.
            mCommonPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public long getHeaderId(int i) {
        // Rows whose creation dates give the same DateUtil.getMonth value get one header when they
        // are adjacent.
        return DateUtil.getMonth(objects.get(i).getCreateDate());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_my_collection_header, parent, false);
        // The header needs no child references, so an anonymous holder wraps the inflated view.
        return new RecyclerView.ViewHolder(inflate) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TextView textView = (TextView) viewHolder.itemView;
        // Header text is the first seven characters of the DateUtil.toDate2 output for the row's
        // creation date; a shorter result throws StringIndexOutOfBoundsException.
        String date = DateUtil.toDate2(objects.get(position).getCreateDate()).substring(0, 7);
        textView.setText(date);
    }
}

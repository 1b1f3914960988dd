/*
 * Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview), which no registry serves
 * for android.support: only the members the app calls. A horizontal RecyclerView whose items snap
 * to its centre; the centred item is the current one, and the item transformer sees every item's
 * distance from the centre as the list scrolls.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

public class DiscreteScrollView extends RecyclerView {

    private final CenterLayoutManager layoutManager;
    private SnapHelper snapHelper;
    private DiscreteScrollItemTransformer itemTransformer;
    private int currentItem;
    /** The position to bring to the centre after the next layout, or NO_POSITION. */
    private int pendingCenter = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new CenterLayoutManager(context);
        setLayoutManager(layoutManager);
        setSlideOnFling(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    View center = snapHelper.findSnapView(layoutManager);
                    if (center != null) {
                        currentItem = getChildAdapterPosition(center);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                applyItemTransform();
            }
        });
    }

    /** Lays out this many items beyond the visible ones. */
    public void setOffscreenItems(int items) {
        layoutManager.offscreenItems = items;
        requestLayout();
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransform();
    }

    /** true: a fling can pass several items before it snaps; false: a fling moves one item. */
    public void setSlideOnFling(boolean result) {
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        snapHelper = result ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        currentItem = position;
        pendingCenter = position;
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        currentItem = position;
        super.smoothScrollToPosition(position);
    }

    /**
     * The library's layout manager places the current item at the centre as it lays out; here
     * LinearLayoutManager lays a scrollToPosition target out at an edge, and it is centred only
     * afterwards by a posted scrollBy of the gap between its centre and this view's.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingCenter != NO_POSITION) {
            View view = layoutManager.findViewByPosition(pendingCenter);
            if (view != null) {
                pendingCenter = NO_POSITION;
                int dx = (view.getLeft() + view.getRight()) / 2 - getWidth() / 2;
                if (dx != 0) {
                    post(() -> scrollBy(dx, 0));
                }
            }
        }
        applyItemTransform();
    }

    private void applyItemTransform() {
        if (itemTransformer == null) {
            return;
        }
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float position = ((child.getLeft() + child.getRight()) / 2f - center) / Math.max(child.getWidth(), 1);
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }

    private static class CenterLayoutManager extends LinearLayoutManager {
        int offscreenItems;

        CenterLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        /**
         * Unlike the library, which keeps the offscreen items on both sides, LinearLayoutManager
         * adds this extra space only on the side the last scroll moved toward, and it is 0 on a
         * layout pass that starts with no children.
         */
        @Override
        protected int getExtraLayoutSpace(State state) {
            return getChildCount() == 0 ? 0 : offscreenItems * getChildAt(0).getWidth();
        }

        /** Smooth scrolls end with the target in the centre. */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}

/*
 * Sizes and paints the gaps of a RecyclerView grid. getItemOffsets reserves room around each cell
 * from its adapter position and the GridLayoutManager's span count, and onDraw fills that room
 * with the paint's colour on every draw. The Builder resolves the colour resource through its
 * Context and hands the colour and both sizes once to the private constructor; they never change
 * afterwards.
 */
package com.zalviria.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Gaps of one colour between the cells of a grid: horSize between columns, verSize between rows. */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int horSize;
    private final int verSize;

    private GridItemDecoration(Builder builder) {
        // Without Builder.color this is 0, which is fully transparent, so the gaps are reserved
        // but show whatever is behind the list.
        paint.setColor(builder.color);
        horSize = builder.horSize;
        verSize = builder.verSize;
    }

    /**
     * Any other layout manager counts as one column; every item then gets no side gaps and, from
     * the second item on, only a top gap.
     */
    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = spanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position gets no gap.
        if (position < 0) {
            return;
        }
        // Deriving the column from the position alone holds only while every item spans exactly
        // one cell.
        int column = position % spanCount;
        // Each cell gives up the same width, so the columns stay equally wide.
        outRect.left = column * horSize / spanCount;
        // Example with spanCount 3 and horSize 30: column 0 gets left 0 and right 20, column 1
        // gets 10 and 10, and column 2 gets 20 and 0. Each cell gives up 20 px, and each
        // neighbouring right plus left adds up to 30.
        outRect.right = horSize - (column + 1) * horSize / spanCount;
        // Only the first row, positions below spanCount, has no gap above it; no row gets a gap
        // below it.
        outRect.top = position >= spanCount ? verSize : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect r = new Rect();
            parent.getDecoratedBoundsWithMargins(child, r);
            // Three strips per child, taken from its decorated bounds: the left offset, the right
            // offset and the top gap. Since no offset lies below a child, nothing is painted
            // there.
            c.drawRect(r.left, r.top, child.getLeft(), r.bottom, paint);
            c.drawRect(child.getRight(), r.top, r.right, r.bottom, paint);
            c.drawRect(child.getLeft(), r.top, child.getRight(), child.getTop(), paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int horSize;
        private int verSize;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(@ColorRes int color) {
            // Takes a colour resource id, not a colour value; it is resolved here, and this is the
            // only place the Context is used.
            this.color = ContextCompat.getColor(context, color);
            return this;
        }

        /** px between columns */
        public Builder horSize(int horSize) {
            this.horSize = horSize;
            return this;
        }

        /** px between rows */
        public Builder verSize(int verSize) {
            this.verSize = verSize;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}

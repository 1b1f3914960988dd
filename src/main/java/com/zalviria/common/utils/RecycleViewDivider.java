/*
 * Reserves and paints a divider after every item of a list. getItemOffsets adds size px to the
 * right of each item when the orientation is horizontal, and below it otherwise. onDraw fills
 * exactly that strip next to each visible child. setColor and setSize change state that is read at
 * the next layout and draw.
 */
package com.zalviria.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A solid line after each item of a linear list: below it (vertical) or to its right (horizontal). */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    /**
     * The colour stays 0, which is transparent, until setColor is called.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 1 px unless setSize changes it; the last item gets a divider too.
     */
    private int size = 1;

    public RecycleViewDivider(Context context) {
        this(context, LinearLayoutManager.VERTICAL);
    }

    public RecycleViewDivider(Context context, int orientation) {
        // Any orientation value other than HORIZONTAL is treated as vertical by both
        // getItemOffsets and onDraw.
        this.orientation = orientation;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /** The line's thickness in px. */
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            }
        }
    }
}

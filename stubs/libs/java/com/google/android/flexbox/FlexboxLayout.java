/*
 * Stand-in for FlexboxLayout (com.google.android.flexbox): the builds Maven Central serves stand on
 * AndroidX, which does not run beside android.support 28. Only the members the app calls. It lays
 * its children out as flexWrap="wrap" with justifyContent="flex_start" does: rows left to right,
 * wrapping where the next child does not fit (the flow layout stand-in does that work).
 */
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zhy.view.flowlayout.FlowLayout;

public class FlexboxLayout extends FlowLayout {

    public FlexboxLayout(Context context) {
        this(context, null);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}

/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout): the builds Maven Central serves stand on
 * AndroidX, which does not run beside android.support 28. Only the members the app calls.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of tabs both layouts share: the tabs share the width (and scroll when they do not fit),
 * the selected one is green and underlined, and the underline can sit part way to the next tab.
 */
abstract class TabStrip extends HorizontalScrollView {

    private static final int TEXT_SELECTED = 0xff47b102;
    private static final int TEXT_UNSELECTED = 0xff666666;

    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private int current;
    private float offset;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(TEXT_SELECTED);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    /** Replaces the tabs; a tap on tab i calls onTabClick(i). */
    final void setTabs(CharSequence[] titles) {
        tabs.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, padding, padding, padding);
            int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        current = Math.max(0, Math.min(current, titles.length - 1));
        select(current, 0);
    }

    final TextView getTab(int position) {
        return (TextView) tabs.getChildAt(position);
    }

    final int getSelected() {
        return current;
    }

    /** Selects position; positionOffset (0..1) moves the underline that far towards the next tab. */
    final void select(int position, float positionOffset) {
        current = position;
        offset = positionOffset;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            getTab(i).setTextColor(i == position ? TEXT_SELECTED : TEXT_UNSELECTED);
        }
        if (position < tabs.getChildCount()) {
            TextView tab = getTab(position);
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    abstract void onTabClick(int position);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (current >= tabs.getChildCount()) {
            return;
        }
        TextView tab = getTab(current);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (offset > 0 && current + 1 < tabs.getChildCount()) {
            TextView next = getTab(current + 1);
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}

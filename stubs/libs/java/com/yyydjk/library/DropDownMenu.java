/*
 * Stand-in for DropDownMenu (com.yyydjk.library), which no registry serves: only the members the
 * app calls. A row of tabs over the content; a tab opens its menu view over the content with a
 * dimmed mask below it, the same tab or the mask closes it.
 */
package com.yyydjk.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DropDownMenu extends LinearLayout {

    private static final int TEXT_SELECTED = 0xff47b102;
    private static final int TEXT_UNSELECTED = 0xff333333;

    private final LinearLayout mTabBar;
    private final FrameLayout mContainer;
    private final FrameLayout mPopup;
    private final View mMask;
    /** The open tab, or -1. */
    private int mCurrent = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    /**
     * attrs reach only LinearLayout: the tab colours, text size, arrow icons and mask colour that
     * the library reads from its own attributes are fixed here, and the tabs show no arrow.
     */
    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabBar = new LinearLayout(context);
        mTabBar.setBackgroundColor(0xffffffff);
        addView(mTabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View underline = new View(context);
        underline.setBackgroundColor(0xffe5e5e5);
        addView(underline, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mContainer = new FrameLayout(context);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mMask = new View(context);
        mMask.setBackgroundColor(0x88888888);
        mMask.setOnClickListener(v -> closeMenu());
        mPopup = new FrameLayout(context);
        mPopup.setBackgroundColor(0xffffffff);
    }

    /** Tab i opens popupViews i; contentView fills the space under the tabs. */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        mCurrent = -1;
        mTabBar.removeAllViews();
        mContainer.removeAllViews();
        mPopup.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < tabTexts.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(TEXT_UNSELECTED);
            tab.setPadding(padding, padding, padding, padding);
            int index = i;
            tab.setOnClickListener(v -> switchMenu(index));
            mTabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            View menu = popupViews.get(i);
            menu.setVisibility(GONE);
            mPopup.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mContainer.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMask.setVisibility(GONE);
        mContainer.addView(mMask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPopup.setVisibility(GONE);
        mContainer.addView(mPopup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Sets the text of the open tab. */
    public void setTabText(String text) {
        if (mCurrent != -1) {
            ((TextView) mTabBar.getChildAt(mCurrent)).setText(text);
        }
    }

    public void closeMenu() {
        if (mCurrent == -1) {
            return;
        }
        ((TextView) mTabBar.getChildAt(mCurrent)).setTextColor(TEXT_UNSELECTED);
        mPopup.getChildAt(mCurrent).setVisibility(GONE);
        mPopup.setVisibility(GONE);
        mMask.setVisibility(GONE);
        mCurrent = -1;
    }

    /**
     * Menus open and close at once, without the library's slide and fade animations.
     */
    private void switchMenu(int index) {
        boolean wasOpen = mCurrent == index;
        closeMenu();
        if (wasOpen) {
            return;
        }
        mCurrent = index;
        ((TextView) mTabBar.getChildAt(index)).setTextColor(TEXT_SELECTED);
        mPopup.getChildAt(index).setVisibility(VISIBLE);
        mPopup.setVisibility(VISIBLE);
        mMask.setVisibility(VISIBLE);
    }
}

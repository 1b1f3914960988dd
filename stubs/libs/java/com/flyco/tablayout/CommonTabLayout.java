/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout): the builds Maven Central serves stand on
 * AndroidX, which does not run beside android.support 28. Only the members the app calls.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/** Tabs from CustomTabEntity items. Taps reach the listener; setCurrentTab only marks the tab. */
public class CommonTabLayout extends TabStrip {

    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        CharSequence[] titles = new CharSequence[tabEntities.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabEntities.get(i).getTabTitle();
        }
        setTabs(titles);
    }

    public void setCurrentTab(int currentTab) {
        select(currentTab, 0);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onTabClick(int position) {
        if (position == getSelected()) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
        } else {
            select(position, 0);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        }
    }
}

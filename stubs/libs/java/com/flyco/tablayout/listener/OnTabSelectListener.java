/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout): the builds Maven Central serves stand on
 * AndroidX, which does not run beside android.support 28. Only the members the app calls.
 */
package com.flyco.tablayout.listener;

/** Hears taps on tabs: a tap on another tab selects it, a tap on the selected one reselects it. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}

/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout): the builds Maven Central serves stand on
 * AndroidX, which does not run beside android.support 28. Only the members the app calls.
 */
package com.flyco.tablayout.listener;

import android.support.annotation.DrawableRes;

/** A tab's title and icons (0: no icon); the stand-in shows only the title. */
public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}

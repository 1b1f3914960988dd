/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no registry serves
 * for android.support: only the members the app calls or implements.
 */
package com.scwang.smartrefresh.layout.constant;

/** How a header follows the pull: sized to the pulled-out space. */
public enum SpinnerStyle {
    Scale
}

/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no registry serves
 * for android.support: only the members the app calls or implements.
 */
package com.scwang.smartrefresh.layout.api;

/** Handed to a header when the layout sets it up; the app's header uses none of its members. */
public interface RefreshKernel {
}

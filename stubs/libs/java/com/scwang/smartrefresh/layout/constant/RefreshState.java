/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no registry serves
 * for android.support: only the members the app calls or implements.
 */
package com.scwang.smartrefresh.layout.constant;

/** The states a SmartRefreshLayout passes through; headers see each change. */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}

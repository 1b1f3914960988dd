/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no registry serves
 * for android.support: only the members the app calls or implements.
 */
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as its listeners and header see it; they call none of its members. */
public interface RefreshLayout {
}

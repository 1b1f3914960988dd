/*
 * Carries an item's id, its new liked state and the adjusted like count to the list adapter.
 */
package com.app.community.router;

/**
 * Description: item 随状态改变事件
 */

public class CommunityStateEvent {

    public boolean isChecked;
    public int id;
    public int count;

    /**
     * Argument order is id, isChecked, count.
     */
    public CommunityStateEvent(int id, boolean isChecked, int count) {
        this.isChecked = isChecked;
        this.id = id;
        this.count = count;
    }
}

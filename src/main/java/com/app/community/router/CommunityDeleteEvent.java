/*
 * Carries the id of a community item that the fragment removes from its adapter.
 */
package com.app.community.router;

/**
 * Description: 刷新社区列表
 */

public class CommunityDeleteEvent {

    public int id;

    public CommunityDeleteEvent(int id) {
        this.id = id;
    }
}

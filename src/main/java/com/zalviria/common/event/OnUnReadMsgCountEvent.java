package com.zalviria.common.event;

/** The number of unread messages, for the badges. */
public class OnUnReadMsgCountEvent {
    public int count;

    public OnUnReadMsgCountEvent(int count) {
        this.count = count;
    }
}

package com.zalviria.common;

/** The message at this list position has been read. */
public class OnItemMsgReadEvent {
    public int position;

    public OnItemMsgReadEvent(int position) {
        this.position = position;
    }
}

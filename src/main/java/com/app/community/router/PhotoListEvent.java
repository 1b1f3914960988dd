/*
 * Wraps a list of strings so it can be posted as an event.
 */
package com.app.community.router;

import java.util.List;

public class PhotoListEvent {
    
    public List<String> list;

    public PhotoListEvent(List<String> list) {
        this.list = list;
    }
}

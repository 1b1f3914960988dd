package com.zalviria.common.event;

/** Posted when the user logs in (true) or is logged out (false). */
public class OnLoginStateChangedEvent {
    public boolean isLogin;

    public OnLoginStateChangedEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}

/*
 * Stand-in for Umeng's share settings (com.umeng.socialize.UMShareConfig), which no registry
 * serves: whether a user request authorizes again first, which changes nothing here (no request
 * authorizes).
 */
package com.umeng.socialize;

public class UMShareConfig {
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}

/*
 * Stand-in for Umeng's share settings (com.umeng.socialize.UMShareConfig), which no registry
 * serves: whether a user request authorizes again first.
 */
package com.umeng.socialize;

public class UMShareConfig {
    boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}

/*
 * Stand-in for Umeng's share platforms (com.umeng.socialize.bean.SHARE_MEDIA), which no registry
 * serves: the platforms the app names, each with the name it shows to the user.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    SINA("新浪微博");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

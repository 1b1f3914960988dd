/*
 * Read-only holder for one invited member: picture, mobile number, login flag, openid, and the
 * vprCreateDate and eran strings, each exposed by a getter with no setter, so values are fixed
 * once the object is built.
 */
package com.app.person.model;

/** A member the user invited. */
public class Invite {
    private String pic;
    private String mobile;
    /** 1 has logged in. */
    private int isLogin;
    private String openid;
    private String vprCreateDate;
    private String eran;

    public String getPic() {
        return pic;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public String getOpenid() {
        return openid;
    }

    public String getVprCreateDate() {
        return vprCreateDate;
    }

    public String getEran() {
        return eran;
    }
}

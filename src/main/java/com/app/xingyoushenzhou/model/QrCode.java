package com.app.xingyoushenzhou.model;

/** The member's invite: free tickets for the invited, the scenic spot they are for, and the links. */
public class QrCode {
    private int freeCount;
    private String scenicName;
    private String urlCodeInvite;
    private String urlWxInvite;
    private String urlXlInvite;

    public int getFreeCount() {
        return freeCount;
    }

    public String getScenicName() {
        return scenicName;
    }

    public String getUrlCodeInvite() {
        return urlCodeInvite;
    }

    public String getUrlWxInvite() {
        return urlWxInvite;
    }

    public String getUrlXlInvite() {
        return urlXlInvite;
    }
}

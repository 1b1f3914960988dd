package com.app.person.model;

/** A row of the fans or following list: the other member, and whether the user follows them. */
public class FansFocus {
    private int memberId;
    /** 0 when the user does not follow this member. */
    private int fansId;
    private String nickname;
    private String pic;
    private String title;
    private int vipLevel;

    public int getMemberId() {
        return memberId;
    }

    public int getFansId() {
        return fansId;
    }

    public void setFansId(int fansId) {
        this.fansId = fansId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public int getVipLevel() {
        return vipLevel;
    }
}

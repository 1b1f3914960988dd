/*
 * Holds one post as the server returns it, with the author in MemberOwnerBean and each liker as a
 * MemberBean in member. Only zanId and zanNumber can be changed after parsing, which lets a like
 * or unlike be shown without fetching the post again. pic is built in the same form that
 * CommunityAddActivity.picNames produces, e.g. "a_800_600,b_640_480" for two pictures.
 */
package com.app.community.model;

import java.util.List;

/**
 * A post of the feed or detail. pic holds comma-separated picture names "name_W_H"; zanId and
 * fansId are 0 while the viewer has not liked the post or followed its author.
 */
public class Community {
    private int id;
    private int memberId;
    private String title;
    private String contents;
    private String pic;
    /**
     * Kept as the server's string. Nothing here parses it.
     */
    private String createDate;
    private int zanId;
    /**
     * The like count as sent. It only changes locally through setZanNumber.
     */
    private int zanNumber;
    private int fansId;
    private MemberOwnerBean memberOwner;
    /** Members who liked the post. */
    private List<MemberBean> member;

    public int getId() {
        return id;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }

    public String getPic() {
        return pic;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getZanId() {
        return zanId;
    }

    /**
     * Lets the viewer's like state change locally; 0 puts the post back to not liked.
     */
    public void setZanId(int zanId) {
        this.zanId = zanId;
    }

    public int getZanNumber() {
        return zanNumber;
    }

    public void setZanNumber(int zanNumber) {
        this.zanNumber = zanNumber;
    }

    public int getFansId() {
        return fansId;
    }

    public MemberOwnerBean getMemberOwner() {
        return memberOwner;
    }

    public List<MemberBean> getMember() {
        return member;
    }

    /** The post's author. */
    public static class MemberOwnerBean {
        private int id;
        private String nickName;
        private String pic;
        private int vipLevel;

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPic() {
            return pic;
        }

        public int getVipLevel() {
            return vipLevel;
        }
    }

    /**
     * One liker. Unlike MemberOwnerBean it has setters and carries no vipLevel.
     */
    public static class MemberBean {
        private int id;
        private String nickName;
        private String pic;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}

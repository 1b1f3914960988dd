/*
 * Holds the logged-in member's profile as plain fields with getters, with nested types for the
 * verified identity, the membership card and the personal-page counters. Only the address can be
 * changed once the object is filled; a field that is never set keeps Java's default of 0 or null.
 */
package com.zalviria.common.bean;

/** The logged-in member, as the backend sends it and SPUserUtils keeps it. */
public class User {
    private int id;
    private String nickName;
    private String pic;
    private String mobile;
    /** The bound WeChat account; empty when none. */
    private String openId;
    private String cardPic;
    /**
     * Kept as a plain number; this class attaches no meaning to any level.
     */
    private int vipLevel;
    /** 0 not an agent, 1 agent application under review, 2 agent. */
    private int appProxy;
    /** 0 not verified, otherwise the real name is verified. */
    private int isReal;
    private String address;
    private String city;
    /**
     * The three nested objects are null unless filled, so callers must check them before reading
     * their fields.
     */
    private MemberIdCardBean memberIdCard;
    private MemberVipCardBean memberVipCard;
    private MapBean map;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPic() {
        return pic;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOpenId() {
        return openId;
    }

    public String getCardPic() {
        return cardPic;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getAppProxy() {
        return appProxy;
    }

    public int getIsReal() {
        return isReal;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The one setter; every other field is read-only once the object has been filled.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public MemberIdCardBean getMemberIdCard() {
        return memberIdCard;
    }

    public MemberVipCardBean getMemberVipCard() {
        return memberVipCard;
    }

    public MapBean getMap() {
        return map;
    }

    /** The verified identity. */
    public static class MemberIdCardBean {
        private String name;
        private String cardNumber;

        public String getName() {
            return name;
        }

        public String getCardNumber() {
            return cardNumber;
        }
    }

    /** The membership card. */
    public static class MemberVipCardBean {
        /**
         * The end date stays the string as received; nothing here parses it.
         */
        private String endTime;

        public String getEndTime() {
            return endTime;
        }
    }

    /** The counters of the personal page. */
    public static class MapBean {
        /**
         * Plain counts as received; this class does no sums or checks on them.
         */
        private int unRead;
        private int gzCount;
        private int fansCount;
        private int sumZan;

        public int getUnRead() {
            return unRead;
        }

        public int getGzCount() {
            return gzCount;
        }

        public int getFansCount() {
            return fansCount;
        }

        public int getSumZan() {
            return sumZan;
        }
    }
}

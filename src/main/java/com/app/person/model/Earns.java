package com.app.person.model;

/** One earning of an agent: the invited member who paid, when, first purchase or renewal, and the amount. */
public class Earns {
    private String pic;
    private String nickName;
    private String createDate;
    /** 0 first purchase, otherwise a renewal. */
    private int payType;
    private double money;

    public String getPic() {
        return pic;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getPayType() {
        return payType;
    }

    public double getMoney() {
        return money;
    }
}

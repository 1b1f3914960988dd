package com.app.travel.model;

/** A row of the scenic list (/app/scenic/all/list). */
public class ScenicListBean {
    private int id;
    /** Comma-separated picture names. */
    private String pic;
    private String name;
    private String city;
    /** Distance in km. */
    private double juli;
    private double price;
    private int isFree;
    private String freeEndTime;
    /** The id of the member's unlock reward for this spot, 0 without one. */
    private int openId;
    private double unlockPrice;

    public int getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public double getJuli() {
        return juli;
    }

    public double getPrice() {
        return price;
    }

    public int getIsFree() {
        return isFree;
    }

    public String getFreeEndTime() {
        return freeEndTime;
    }

    public int getOpenId() {
        return openId;
    }

    public double getUnlockPrice() {
        return unlockPrice;
    }
}

/*
 * Read-only holder for one withdrawal's amount, creation date, state code and account type code,
 * each with a getter and no setter.
 */
package com.app.person.model;

/** A withdrawal record. */
public class WithDraw {
    private double money;
    private String createDate;
    /** 0 pending, 1 paid, 2 refused. */
    private int state;
    /** 1 WeChat, 2 Alipay. */
    private int withDrawType;

    public double getMoney() {
        return money;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getState() {
        return state;
    }

    public int getWithDrawType() {
        return withDrawType;
    }
}

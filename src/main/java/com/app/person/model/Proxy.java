/*
 * Read-only holder for one date's uv, registerCount and vipCount, each with a getter and no
 * setter.
 */
package com.app.person.model;

/** One day of an agent's report. */
public class Proxy {
    private String date;
    private int uv;
    private int registerCount;
    private int vipCount;

    public String getDate() {
        return date;
    }

    public int getUv() {
        return uv;
    }

    public int getRegisterCount() {
        return registerCount;
    }

    public int getVipCount() {
        return vipCount;
    }
}

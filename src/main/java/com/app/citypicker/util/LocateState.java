/*
 * Integer codes for the three states of a location lookup.
 */
package com.app.citypicker.util;

public class LocateState {
    /**
     * 正在定位
     */
    public static final int LOCATING = 111;
    /**
     * 定位成功
     */
    public static final int SUCCESS = 888;
    /**
     * 定位失败
     */
    public static final int FAILED = 666;
}

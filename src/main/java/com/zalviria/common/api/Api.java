/*
 * Holds the server root, chosen once at class load, and the relative paths that requests append to
 * it.
 */
package com.zalviria.common.api;

import com.zalviria.common.Constant;

public final class Api {
    public static final String PORTRAIT_URL = "http://images.app.example/";
    public static final String VERSION_CONTROL = "http://images.app.example/version/version.json";

    /**
     * Left non-final so the static block can set it. RetrofitManager reads it when it first builds
     * its client, so later changes do not reach that client.
     */
    public static String BASE_URL;
    static {
        if (Constant.DEBUG_MODE){
            BASE_URL = "http://192.168.1.199:8080";
        }else{
            BASE_URL = "https://www.app.example";
        }
        // A run on this machine points the app at the backend stand-in (stubs/server).
        if (System.getProperty("xysz.base_url") != null){
            BASE_URL = System.getProperty("xysz.base_url");
        }
    }

    //我的信息获取
    public static final String MY_INFO  = "/app/member/info/";
    //发送大于验证码
    public static final String SENDSMS_DAYU  = "/app/send/sms";
    //支付宝
    public static final String ALIPAY  = "/app/pay/aliPay";
    //微信
    public static final String WECHAT  = "/app/pay/wxPay";

}

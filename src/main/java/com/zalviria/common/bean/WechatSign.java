/*
 * Carries the signed WeChat Pay order fields as received, read-only through getters.
 */
package com.zalviria.common.bean;

import com.google.gson.annotations.SerializedName;

/** The signed WeChat Pay order the backend prepares. */
public class WechatSign {
    private String appid;
    private String mch_id;
    private String prepay_id;
    /**
     * "package" is a Java keyword, so the JSON key is mapped onto the field packageX and read
     * through getPackageX.
     */
    @SerializedName("package")
    private String packageX;
    private String nonce_str;
    /**
     * The timestamp stays a string, as sent.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}

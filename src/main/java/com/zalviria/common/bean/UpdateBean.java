package com.zalviria.common.bean;

/** The published app version (version.json). */
public class UpdateBean {
    private String version_android;
    /** 0: the update may be put off; otherwise it is required. */
    private int mode_android;
    private String desc_android;
    private String url_android;

    public String getVersion_android() {
        return version_android;
    }

    public int getMode_android() {
        return mode_android;
    }

    public String getDesc_android() {
        return desc_android;
    }

    public String getUrl_android() {
        return url_android;
    }
}

/*
 * Stand-in for AMap's location options (com.amap.api.location.AMapLocationClientOption), which
 * can't be had here: the options the app sets; only needAddress changes what the client answers.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving,
        Hight_Accuracy
    }

    boolean needAddress;

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setOnceLocation(boolean once) {
    }

    public void setOnceLocationLatest(boolean latest) {
    }
}

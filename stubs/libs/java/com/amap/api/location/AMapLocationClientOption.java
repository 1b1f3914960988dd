/*
 * Stand-in for AMap's location options (com.amap.api.location.AMapLocationClientOption), which
 * can't be had here: the options the app sets.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving,
        Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress;
    boolean onceLocation;
    boolean onceLocationLatest;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public void setOnceLocationLatest(boolean latest) {
        onceLocationLatest = latest;
    }
}

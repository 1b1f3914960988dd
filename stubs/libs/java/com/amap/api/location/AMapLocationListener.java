/*
 * Stand-in for AMap's location callback (com.amap.api.location.AMapLocationListener), which can't
 * be had here: AMapLocationClient calls it on the main thread.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

/*
 * Stand-in for AMap's reverse-geocoding request (com.amap.api.services.geocoder.RegeocodeQuery),
 * which can't be had here: the point to name (the radius and coordinate system change nothing here).
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}

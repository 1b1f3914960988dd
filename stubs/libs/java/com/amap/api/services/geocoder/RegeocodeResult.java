/*
 * Stand-in for AMap's reverse-geocoding result (com.amap.api.services.geocoder.RegeocodeResult),
 * which can't be had here: the address found for a point.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}

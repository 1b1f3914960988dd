/*
 * Stand-in for AMap's reverse-geocoded address (com.amap.api.services.geocoder.RegeocodeAddress),
 * which can't be had here: the province, city and district of a point.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String province;
    private final String city;
    private final String district;

    RegeocodeAddress(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}

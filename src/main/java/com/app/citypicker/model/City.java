/*
 * Holds one city's names and coordinates and moves them between Android components through Parcel.
 * writeToParcel and the Parcel constructor handle the same five fields in the same order: city,
 * province, area, latitude, longitude. This shared order is what lets CREATOR rebuild an equal
 * object. The no-argument constructor and the setters build a City field by field instead.
 */
package com.app.citypicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city of citys.json, or the located one: kept as JSON (SPCityUtil) and handed back as the
 * picker's "result".
 */
public class City implements Parcelable {
    private String city;
    private String province;
    private String area;
    private double latitude;
    private double longitude;

    public City() {
    }

    /**
     * Reads must follow exactly the order writeToParcel writes. If two same-typed fields were
     * swapped, the province would land in city or latitude and longitude would trade places, and
     * no error would be raised.
     */
    protected City(Parcel in) {
        city = in.readString();
        province = in.readString();
        area = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(province);
        dest.writeString(area);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

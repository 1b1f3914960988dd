/*
 * Holds a scenic spot's detail as read from JSON. Every field is private and has only a getter, so
 * the values come from the JSON reader and not from code. Only the nested bookable-period type is
 * Parcelable. That means the periods can be written to a Parcel, but the outer object cannot.
 */
package com.app.travel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** A scenic spot's detail (/app/scenic/info); the search (/app/scenic/search) sends its list part. */
public class ScenicDetail {
    private int id;
    private String name;
    /** Comma-separated picture names. */
    private String pic;
    private String city;
    private String address;
    private double price;
    private int numbers;
    /** Distance in km. */
    private double juli;
    private int isFree;
    private String freeEndTime;
    /** The id of the member's unlock reward for this spot, 0 without one. */
    private int openId;
    private double unlockPrice;
    private String remarks;
    /** HTML. */
    private String body;
    /** Longitude. */
    private String xcode;
    /** Latitude. */
    private String ycode;
    private String endTime;
    /** The member's favourite of this spot, 0 when not a favourite. */
    private int favoriteId;
    /** Gson fills it with an ArrayList. */
    private List<MayTimeBean> mayTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public double getPrice() {
        return price;
    }

    public int getNumbers() {
        return numbers;
    }

    public double getJuli() {
        return juli;
    }

    public int getIsFree() {
        return isFree;
    }

    public String getFreeEndTime() {
        return freeEndTime;
    }

    public int getOpenId() {
        return openId;
    }

    public double getUnlockPrice() {
        return unlockPrice;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getBody() {
        return body;
    }

    public String getXcode() {
        return xcode;
    }

    public String getYcode() {
        return ycode;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    /**
     * Returns the list itself, not a copy, so a change made through it changes this object.
     */
    public List<MayTimeBean> getMayTime() {
        return mayTime;
    }

    /** A bookable period ("MMM d, yyyy h:mm:ss a", US). */
    public static class MayTimeBean implements Parcelable {
        private String startTime;
        private String endTime;

        /**
         * Gson fills this class without calling this constructor. Only Parcel reads use it, taking
         * startTime and then endTime, the order writeToParcel writes.
         */
        protected MayTimeBean(Parcel in) {
            startTime = in.readString();
            endTime = in.readString();
        }

        /**
         * The framework looks up this field by name when it rebuilds a period from a Parcel.
         */
        public static final Creator<MayTimeBean> CREATOR = new Creator<MayTimeBean>() {
            @Override
            public MayTimeBean createFromParcel(Parcel in) {
                return new MayTimeBean(in);
            }

            @Override
            public MayTimeBean[] newArray(int size) {
                return new MayTimeBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes in the same order the constructor reads. A new field has to go into both at
            // the same position.
            dest.writeString(startTime);
            dest.writeString(endTime);
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}

/*
 * A companion of the member that can be written to and rebuilt from an Android Parcel. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them, and CREATOR is what
 * the framework calls to rebuild one.
 */
package com.app.travel.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A companion of the member (/app/member/contacts/list). */
public class TravelPeople implements Parcelable {
    private int id;
    private String name;
    private String cardNumber;
    private String relation;
    private String recentPic;
    /** -1 never VIP, 0 VIP active, 2 VIP ended. */
    private int state;
    private String endTime;

    /**
     * The order here and in writeToParcel must stay identical: id, name, cardNumber, relation,
     * recentPic, state, endTime. Any mismatch makes later fields read the wrong values.
     */
    protected TravelPeople(Parcel in) {
        id = in.readInt();
        name = in.readString();
        cardNumber = in.readString();
        relation = in.readString();
        recentPic = in.readString();
        state = in.readInt();
        endTime = in.readString();
    }

    /**
     * The framework finds this public static field by its name, so it must keep that name.
     */
    public static final Creator<TravelPeople> CREATOR = new Creator<TravelPeople>() {
        @Override
        public TravelPeople createFromParcel(Parcel in) {
            return new TravelPeople(in);
        }

        @Override
        public TravelPeople[] newArray(int size) {
            return new TravelPeople[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(cardNumber);
        dest.writeString(relation);
        dest.writeString(recentPic);
        // state goes as a plain int, so the codes -1, 0 and 2 come back unchanged.
        dest.writeInt(state);
        dest.writeString(endTime);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getRelation() {
        return relation;
    }

    public String getRecentPic() {
        return recentPic;
    }

    public int getState() {
        return state;
    }

    public String getEndTime() {
        return endTime;
    }
}

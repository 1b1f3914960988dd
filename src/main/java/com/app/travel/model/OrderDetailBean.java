/*
 * Carries one booking's detail so it can be written into an Android Parcel and rebuilt from one.
 * Each of the three classes writes its fields in writeToParcel and reads them back in its Parcel
 * constructor in the same order. Its static CREATOR is what the framework calls to turn that
 * stream back into an object. The outer class nests its scenic spot as a single Parcelable and its
 * companions as a typed list, so both nested classes must stay Parcelable for the outer one to be
 * written at all.
 */
package com.app.travel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** A booking's detail (/app/member/reserve/info), handed to the order fragments as "order". */
public class OrderDetailBean implements Parcelable {
    private String orderId;
    private double money;
    /** -2/-1 unpaid, 0 booked, 1 verified, 2 cancelled, 3 expired, 4 closed. */
    private int state;
    /** Seconds left to pay. */
    private long countDown;
    private String useTime;
    private String createDate;
    private int peopleNumber;
    private ScenicBean scenic;
    private List<ContactsListBean> contactsList;
    /** Why a cancelled order was cancelled. */
    private String reason;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel stores no field
     * names, so adding, removing or moving a field on one side only makes every later read take
     * the wrong bytes.
     */
    protected OrderDetailBean(Parcel in) {
        orderId = in.readString();
        money = in.readDouble();
        state = in.readInt();
        countDown = in.readLong();
        useTime = in.readString();
        createDate = in.readString();
        peopleNumber = in.readInt();
        // readParcelable reads the class name that writeParcelable stored and loads it through
        // this class loader. A scenic written as null comes back as null.
        scenic = in.readParcelable(ScenicBean.class.getClassLoader());
        // Rebuilds the companions through ContactsListBean's CREATOR. A list written as null comes
        // back null, not empty, so readers of getContactsList have to allow for null.
        contactsList = in.createTypedArrayList(ContactsListBean.CREATOR);
        reason = in.readString();
    }

    /**
     * The framework finds this public static field by its name when it rebuilds the object, so it
     * must keep this name and stay static.
     */
    public static final Creator<OrderDetailBean> CREATOR = new Creator<OrderDetailBean>() {
        @Override
        public OrderDetailBean createFromParcel(Parcel in) {
            return new OrderDetailBean(in);
        }

        @Override
        public OrderDetailBean[] newArray(int size) {
            // Only allocates the array; the framework fills its slots.
            return new OrderDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeDouble(money);
        // state goes as a plain int, so the codes from -2 to 4 come back unchanged.
        dest.writeInt(state);
        dest.writeLong(countDown);
        dest.writeString(useTime);
        dest.writeString(createDate);
        dest.writeInt(peopleNumber);
        // Writes the class name before the fields, which is why the reading side needs a class
        // loader. flags are passed on unchanged.
        dest.writeParcelable(scenic, flags);
        // Writes the size first, or -1 for a null list, then each companion through its own
        // writeToParcel.
        dest.writeTypedList(contactsList);
        dest.writeString(reason);
    }

    public String getOrderId() {
        return orderId;
    }

    public double getMoney() {
        return money;
    }

    public int getState() {
        return state;
    }

    public long getCountDown() {
        return countDown;
    }

    public String getUseTime() {
        return useTime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getPeopleNumber() {
        return peopleNumber;
    }

    public ScenicBean getScenic() {
        return scenic;
    }

    public List<ContactsListBean> getContactsList() {
        return contactsList;
    }

    public String getReason() {
        return reason;
    }

    /** The booked scenic spot. */
    public static class ScenicBean implements Parcelable {
        private int id;
        private String name;
        /** Comma-separated picture names. */
        private String pic;
        private String city;
        private String address;
        private double price;
        /** Distance in km. */
        private double juli;

        /**
         * Same order as writeToParcel below: id, name, pic, city, address, price, juli. The two
         * doubles come last on both sides.
         */
        protected ScenicBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            pic = in.readString();
            city = in.readString();
            address = in.readString();
            price = in.readDouble();
            juli = in.readDouble();
        }

        public static final Creator<ScenicBean> CREATOR = new Creator<ScenicBean>() {
            @Override
            public ScenicBean createFromParcel(Parcel in) {
                return new ScenicBean(in);
            }

            @Override
            public ScenicBean[] newArray(int size) {
                return new ScenicBean[size];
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
            dest.writeString(pic);
            dest.writeString(city);
            dest.writeString(address);
            dest.writeDouble(price);
            dest.writeDouble(juli);
        }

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

        public double getJuli() {
            return juli;
        }
    }

    /** A companion on the booking. */
    public static class ContactsListBean implements Parcelable {
        private String name;
        private String cardNumber;

        /**
         * Reads name and then cardNumber, the order writeToParcel uses; swapping one side would
         * swap the two values.
         */
        protected ContactsListBean(Parcel in) {
            name = in.readString();
            cardNumber = in.readString();
        }

        public static final Creator<ContactsListBean> CREATOR = new Creator<ContactsListBean>() {
            @Override
            public ContactsListBean createFromParcel(Parcel in) {
                return new ContactsListBean(in);
            }

            @Override
            public ContactsListBean[] newArray(int size) {
                return new ContactsListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(cardNumber);
        }

        public String getName() {
            return name;
        }

        public String getCardNumber() {
            return cardNumber;
        }
    }
}

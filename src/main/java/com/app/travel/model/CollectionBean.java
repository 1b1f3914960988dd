/*
 * Read-only holder for one favourite: its own id, the scenic spot's id, when it was added, and a
 * nested ScenicBean with that spot's name, pictures, city, price and distance.
 */
package com.app.travel.model;

/** A favourite (/app/member/favorite). */
public class CollectionBean {
    /** The favourite's id, sent back to cancel it. */
    private int id;
    /**
     * Identifies the scenic spot, unlike id, which identifies the favourite itself.
     */
    private int scenicId;
    private String createDate;
    private ScenicBean scenic;

    public int getId() {
        return id;
    }

    public int getScenicId() {
        return scenicId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public ScenicBean getScenic() {
        return scenic;
    }

    /** The favourite scenic spot. */
    public static class ScenicBean {
        private String name;
        /** Comma-separated picture names. */
        private String pic;
        private String city;
        private double price;
        /** Distance in km. */
        private double juli;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getCity() {
            return city;
        }

        public double getPrice() {
            return price;
        }

        public double getJuli() {
            return juli;
        }
    }
}

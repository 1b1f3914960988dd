package com.app.travel.model;

/** A row of the order list (/app/member/reserve/list). */
public class OrderBean {
    /** The booking's id, for detail, cancel and delete. */
    private int id;
    /** The order number, for the pay signs. */
    private String orderId;
    private double money;
    /** -2/-1 unpaid, 0 booked, 1 verified, 2 cancelled, 3 expired, 4 closed. */
    private int state;
    /** Seconds left to pay. */
    private long countDown;
    private String useTime;
    private int peopleNumber;
    private ScenicBean scenic;

    public int getId() {
        return id;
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

    public void setState(int state) {
        this.state = state;
    }

    public long getCountDown() {
        return countDown;
    }

    public String getUseTime() {
        return useTime;
    }

    public int getPeopleNumber() {
        return peopleNumber;
    }

    public ScenicBean getScenic() {
        return scenic;
    }

    /** The booked scenic spot. */
    public static class ScenicBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}

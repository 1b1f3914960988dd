package com.app.travel.model;

/** A new booking (/app/member/reserve/scenic). */
public class AppointmentResult {
    private int id;
    /** The order number the pay signs take. */
    private String orderId;

    public int getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }
}

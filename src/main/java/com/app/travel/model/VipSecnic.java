package com.app.travel.model;

/** A scenic spot of the home tab's VIP grid (/app/scenic/vip/free/list). */
public class VipSecnic {
    private int id;
    private String name;
    /** Comma-separated picture names. */
    private String pic;
    private int numbers;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getNumbers() {
        return numbers;
    }
}

package com.app.travel.model;

/** A scenic spot of the home tab's free-ticket carousel (/app/scenic/free/list). */
public class FreeScenic {
    private int id;
    private String name;
    /** Comma-separated picture names. */
    private String pic;
    private int numbers;
    private String freeEndTime;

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

    public String getFreeEndTime() {
        return freeEndTime;
    }
}

package com.app.travel.model;

/** A banner of the home tab (/app/activity/list). */
public class Banner {
    private String pic;

    public String getPic() {
        return pic;
    }
}

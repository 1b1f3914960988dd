package com.app.person.model;

/** A free ticket earned by inviting. */
public class MyAward {
    private int scenicId;
    private String scenicName;
    /** Comma-separated pictures of the scenic spot. */
    private String pic;
    /** 0 expired, 1 unused, 2 used. */
    private int state;

    public int getScenicId() {
        return scenicId;
    }

    public String getScenicName() {
        return scenicName;
    }

    public String getPic() {
        return pic;
    }

    public int getState() {
        return state;
    }
}

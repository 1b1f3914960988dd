/*
 * Read-only holder for one system message's id, title, date and description, plus a read flag kept
 * as a string.
 */
package com.app.person.model;

/** A system message of the list. */
public class SystemMsg {
    private int id;
    private String title;
    private String createDate;
    private String description;
    /** "1" read. */
    private String alreadyRead;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDescription() {
        return description;
    }

    public String getAlreadyRead() {
        return alreadyRead;
    }

    /**
     * The only setter, so alreadyRead is the one field that can change after the object is built;
     * compare it with the string "1", not an int.
     */
    public void setAlreadyRead(String alreadyRead) {
        this.alreadyRead = alreadyRead;
    }
}

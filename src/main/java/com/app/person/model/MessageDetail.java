package com.app.person.model;

/** A system message: its page (url) or its html contents. */
public class MessageDetail {
    private String title;
    private String url;
    private String contents;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getContents() {
        return contents;
    }
}

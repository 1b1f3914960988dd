/*
 * Stand-in for Umeng's shared web page (com.umeng.socialize.media.UMWeb), which no registry
 * serves: a link with its title, description and thumbnail, none of them kept since no share
 * reaches a platform.
 */
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}

/*
 * Stand-in for Umeng's share image (com.umeng.socialize.media.UMImage), which no registry serves:
 * an image of the app's resources.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}

/*
 * Stand-in for Umeng's share image (com.umeng.socialize.media.UMImage), which no registry serves:
 * an image of the app's resources, not kept since no share reaches a platform.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}

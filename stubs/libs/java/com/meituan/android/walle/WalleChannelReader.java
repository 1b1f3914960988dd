/*
 * Stand-in for Walle's channel reader (com.meituan.android.walle), which no registry serves: this
 * APK carries no channel block, so there is none to read.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}

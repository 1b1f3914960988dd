/*
 * Stand-in for Tencent's X5 web engine (com.tencent.smtt.sdk), which no registry serves: this
 * device has no X5 core, so the pages are shown by android.webkit (see WebView here).
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onViewInitFinished(boolean isX5Core);

        void onCoreInitFinished();
    }

    /** No X5 core is ever downloaded here, over any network. */
    public static void setDownloadWithoutWifi(boolean allowed) {
    }

    /** No X5 core is downloaded or found: the system web view is used. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}

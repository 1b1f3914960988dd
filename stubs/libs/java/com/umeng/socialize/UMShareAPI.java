/*
 * Stand-in for Umeng's share and sign-in entry (com.umeng.socialize.UMShareAPI), which can't be
 * had here: no share platform's app is installed on this device, so every request for a
 * platform's user ends in the listener's onError saying so, on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** The action a user request reports (authorizing, then reading the profile). */
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** No request authorizes, so the settings change nothing. */
    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onError(platform, ACTION_GET_PROFILE, notInstalled(platform));
        });
    }

    /** No platform activity was started, so there is no result to finish a request with. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** No request holds an activity. */
    public void release() {
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new Throwable("没有安装" + platform.getName() + "客户端");
    }
}

/*
 * Umeng notification-click activity that keeps the base message handling and logs the received
 * intent at debug level.
 */
package com.app.xingyoushenzhou.activity;

import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;

public class PushActivity extends UmengNotifyClickActivity {
    private static final String TAG = PushActivity.class.getSimpleName();

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        Log.d(TAG, intent.toString());
    }

}

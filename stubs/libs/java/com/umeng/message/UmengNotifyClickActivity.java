/*
 * Stand-in for Umeng push's notification-click screen (com.umeng.message.UmengNotifyClickActivity),
 * which can't be had here: there is no push channel, so the screen only hands the intent that
 * started it to onMessage.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}

/*
 * Stand-in for Umeng push's Meizu channel receiver (org.android.agoo.mezu.MeizuPushReceiver),
 * which can't be had here: there is no Meizu push service, so a broadcast carries nothing to
 * pass on.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

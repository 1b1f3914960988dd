/*
 * Stand-in for Mob's SDK core (com.mob), a sign-in/SMS service that can't be had here: it keeps the
 * application context for the SMSSDK stand-in.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

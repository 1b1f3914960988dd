/*
 * Stand-in for Mob's SDK core (com.mob), a sign-in/SMS service that can't be had here: there is
 * no Mob account to start, and the SMSSDK stand-in needs nothing from it.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}

/*
 * Reads, writes and removes one token string under a single key of a private preferences file.
 */
package com.zalviria.common.utils;

import android.content.Context;

/** The login token the backend hands out, kept in SharedPreferences. */
public class TokenUtils {
    private static final String FILE = "token";
    private static final String KEY = "token";

    public static String getToken(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, null);
    }

    public static void setToken(Context context, String token) {
        // Passing null here removes the key, the same as clear.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, token).apply();
    }

    public static void clear(Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().remove(KEY).apply();
    }
}

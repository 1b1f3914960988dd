/*
 * Keeps the logged-in user as Gson JSON under one key of a private preferences file.
 * getCurrentUser parses that key again on every call, isLogin is just whether the parse gives
 * non-null, and loginOut removes the key.
 */
package com.zalviria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalviria.common.bean.User;

/** The logged-in user, kept as JSON in SharedPreferences; none means logged out. */
public class SPUserUtils {
    private static final String FILE = "user";
    private static final String KEY = "current_user";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored user, or null when logged out. */
    public static User getCurrentUser(Context context) {
        String json = sp(context).getString(KEY, null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public static void setCurrentUser(Context context, User user) {
        // A null user is written as the JSON text null, which Gson reads back as null, so isLogin
        // then reports logged out.
        sp(context).edit().putString(KEY, new Gson().toJson(user)).apply();
    }

    public static boolean isLogin(Context context) {
        return getCurrentUser(context) != null;
    }

    public static void loginOut(Context context) {
        sp(context).edit().remove(KEY).apply();
    }
}

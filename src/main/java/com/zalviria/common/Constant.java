package com.zalviria.common;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalviria.common.custom.CustomRefresh;

/**
 * App-wide switches and the application context for code that has no Context of its own.
 */
public class Constant {
    /** Debug build: ARouter's debug mode, Bugly's debug id, the debug server address. */
    public static boolean DEBUG_MODE = true;
    /** Logs every HTTP body (RetrofitManager). */
    public static boolean DEBUG_MODE_LOG = true;

    private static final Constant INSTANCE = new Constant();

    private Context context;

    public static Constant getInstance() {
        return INSTANCE;
    }

    /**
     * Called once from Application.onCreate: keeps the context, starts the image and date
     * libraries and gives every pull-to-refresh the app's header.
     */
    public void init(Application application, String channel) {
        context = application.getApplicationContext();
        Fresco.initialize(application);
        AndroidThreeTen.init(application);
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((ctx, layout) -> new CustomRefresh(ctx));
    }

    public Context getContext() {
        return context;
    }

    /** The home page's free-ticket count; nothing in the app reads it back. */
    public void setCount(int count) {
    }
}

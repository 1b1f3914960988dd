/*
 * Launch screen that waits one second, then asks for fine location and external storage
 * permission. It routes through `IMainService` and finishes. Granting and refusing lead to the
 * same navigation, so a denial never blocks entry. The route depends on the `first_launch` flag
 * that SplashActivity writes.
 */
package com.app.xingyoushenzhou.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.router.IMainService;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

public class LaunchActivity extends BaseActivity {
    /**
     * Created with the activity on the main thread, so the delayed runnable runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after 1000 ms; `onDestroy` cancels it if the screen is gone first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        // An absent `first_launch` reads as false, so the guide pages show until
                        // SplashActivity stores true; after that each launch goes straight home.
                        if(!SPUtils.getInstance().getBoolean("first_launch"))
                            ARouter.getInstance().navigation(IMainService.class).jumpToSplash();
                        else
                            ARouter.getInstance().navigation(IMainService.class).jumpToHome();
                        finish();
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        // Same routing as the granted case; a refused permission only affects
                        // features that need it later.
                        if(!SPUtils.getInstance().getBoolean("first_launch"))
                            ARouter.getInstance().navigation(IMainService.class).jumpToSplash();
                        else
                            ARouter.getInstance().navigation(IMainService.class).jumpToHome();
                        finish();
                    }
                });
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A launch screen left before the second is up opens nothing.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View needOffSet() {
        return null;
    }
}

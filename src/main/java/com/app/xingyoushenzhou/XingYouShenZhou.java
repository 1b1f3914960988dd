/*
 * Application subclass that prepares process-wide libraries once per process. `attachBaseContext`
 * installs MultiDex before `onCreate` runs. `onCreate` then sets up ARouter, the shared `Constant`
 * with the Walle channel, MobSDK, Bugly crash reporting and the Tencent X5 web core, in that
 * order. `getProcessName` reads the kernel's record of the current process so Bugly uploads
 * reports from only the main process.
 */
package com.app.xingyoushenzhou;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalviria.common.Constant;
import com.meituan.android.walle.WalleChannelReader;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class XingYouShenZhou extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The log and debug switches are set before `ARouter.init`, so init runs with them on; in
        // release mode neither is called.
        if (Constant.DEBUG_MODE) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        // The channel read from the APK by Walle is handed to `Constant` here and also to Bugly in
        // `initBugly`.
        Constant.getInstance().init(this, WalleChannelReader.getChannel(this));
        MobSDK.init(this);
        initBugly();
        initTencentX5();
    }

    private void initBugly() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Upload is enabled when the process name equals the package name or cannot be read. A
        // process named `com.app.xingyoushenzhou:push` differs from the package, so it does not
        // upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // `Constant.DEBUG_MODE` picks both the app id and Bugly's debug flag.
        CrashReport.initCrashReport(context, Constant.DEBUG_MODE ? "YOUR_BUGLY_DEBUG_APP_ID" : "YOUR_BUGLY_RELEASE_APP_ID", Constant.DEBUG_MODE, strategy);
        CrashReport.setAppChannel(context, WalleChannelReader.getChannel(context));
    }

    private void initTencentX5() {
        // Allows the X5 core to download over mobile data, not only Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5内核初始化完成的回调
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), callback);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in `attachBaseContext` so classes in secondary dex files can load before `onCreate`
        // and any library init touch them.
        MultiDex.install(this);
    }


    /**
     * Returns null on any read failure or empty file; the finally block closes the reader on both
     * paths.
     */
    private String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // `cmdline` holds the process name padded with NUL bytes. `trim` strips them because
            // NUL is below the space character.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}

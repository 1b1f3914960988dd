/*
 * Runs the download on a background thread while the service stays in the foreground. The worker
 * reports progress by re-posting one notification id. It then hands the outcome to the main
 * thread, which removes the notification, starts the install or shows a failure toast, and stops
 * the service.
 */
package com.zalviria.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.blankj.utilcode.util.AppUtils;
import com.zalviria.common.utils.ToastFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new version ("url") to "actionFile" with its progress in a notification, then
 * offers to install it.
 */
public class DownloadService extends Service {
    private static final String CHANNEL = "download";
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a notification must belong to an existing channel. Low importance
            // keeps the progress updates silent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("正在下载新版本")
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        // Started with startForegroundService on O and later: it must go to the foreground at once.
        startForeground(NOTIFICATION_ID, builder.build());
        String url = intent.getStringExtra("url");
        File file = new File(intent.getStringExtra("actionFile"));
        // The network call blocks, so it must not run on the main thread.
        new Thread(() -> {
            boolean done = download(url, file, builder, manager);
            // Goes back to the main looper, because the toast and the install screen have to start
            // from there.
            new Handler(Looper.getMainLooper()).post(() -> {
                stopForeground(true);
                if (done) {
                    AppUtils.installApp(file);
                } else {
                    ToastFactory.showCustomToast("下载失败，请稍后重试");
                }
                // With this startId the service stops only if no later start arrived in the
                // meantime.
                stopSelf(startId);
            });
        }).start();
        // If the process is killed mid-download, the service is not restarted.
        return START_NOT_STICKY;
    }

    private boolean download(String url, File file, NotificationCompat.Builder builder, NotificationManager manager) {
        // execute() blocks until the headers arrive, and try-with-resources closes the response on
        // every exit.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            file.getParentFile().mkdirs();
            // This is -1 when the server sends no length; the bar then stays at 0%.
            long total = response.body().contentLength();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long read = 0;
                int shown = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    // For example, 3,000,000 of 12,000,000 bytes gives 25. read * 100 is computed
                    // in long, so it does not overflow.
                    int percent = total > 0 ? (int) (read * 100 / total) : 0;
                    // Posts at most one notification per whole percent, not one per 8 KB buffer.
                    if (percent > shown) {
                        shown = percent;
                        manager.notify(NOTIFICATION_ID, builder.setProgress(100, percent, false).build());
                    }
                }
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }
}

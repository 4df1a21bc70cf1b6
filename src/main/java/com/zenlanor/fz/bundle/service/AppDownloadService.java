package com.zenlanor.fz.bundle.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.zenlanor.fz.bundle.activity.InstallActivity;
import com.zenlanor.fz.bundle.api.handler.FileResponseHandler;
import com.zenlanor.fz.bundle.network.HttpRequest;
import com.zenlanor.fz.bundle.network.HttpResponse;
import com.zenlanor.fz.bundle.network.ProgressListener;
import com.zenlanor.fz.bundle.network.ResponseCallback;
import com.zenlanor.fz.bundle.network.ResultCallback;
import com.zenlanor.fz.bundle.util.ApkInstallTask;
import com.zenlanor.fz.bundle.util.CommonUtil;
import com.zenlanor.fz.bundle.util.ImageCache;

import java.io.File;

/**
 * Downloads the ticked advert's APK with a progress notification, checks its MD5, puts a launcher
 * shortcut to InstallActivity and installs it through ApkInstallTask.
 */
public class AppDownloadService extends Service implements ResultCallback, ResponseCallback,
        ProgressListener {

    static final int NOTIFICATION_ID = 4;

    private HttpRequest request;
    private NotificationManager notificationManager;
    private Notification.Builder builder;
    private String name;
    private String packageName;
    private String md5;
    private Bitmap logo;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        String url = intent == null ? null : intent.getStringExtra("request_url");
        // one download at a time
        if (request != null || url == null || "".equals(url)) {
            return;
        }
        name = intent.getStringExtra("request_name");
        packageName = intent.getStringExtra("request_packagename");
        md5 = intent.getStringExtra("request_package_md5");
        logo = new ImageCache(this, "ad_img").getBitmap(intent.getStringExtra("request_logo_url"));
        Intent main = new Intent(this, (Class) intent.getSerializableExtra("request_mainactivity_class"));
        builder = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(name).setLargeIcon(logo).setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, main, 0));
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        onProgress(0, -1);
        request = new HttpRequest(this, 4);
        request.setUrl(url);
        request.setResponseHandler(new FileResponseHandler());
        request.setResultHandler(this);
        request.setFailureListener(this);
        request.setProgressListener(this);
        request.execute();
    }

    @Override
    public void onProgress(long current, long total) {
        builder.setProgress(100, total > 0 ? (int) (current * 100 / total) : 0, total <= 0);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onResult(Object result, HttpResponse response) {
        File apk = (File) result;
        // 校验不一致的安装包不安装
        if (!CommonUtil.md5(apk).equalsIgnoreCase(md5)) {
            apk.delete();
            onResponse(response);
            return;
        }
        Intent install = new Intent(this, InstallActivity.class);
        install.putExtra("apk_path", apk.getPath());
        install.putExtra("package_name", packageName);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, install);
        if (logo != null) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, logo);
        }
        sendBroadcast(shortcut);
        new ApkInstallTask(getApplicationContext()).execute(apk);
        notificationManager.cancel(NOTIFICATION_ID);
        stopSelf();
    }

    @Override
    public void onResponse(HttpResponse response) {
        CommonUtil.showToast(this, "下载失败");
        notificationManager.cancel(NOTIFICATION_ID);
        stopSelf();
    }
}

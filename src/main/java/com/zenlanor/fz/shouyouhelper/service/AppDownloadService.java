/*
 * Downloads an APK from the URL in the starting intent and passes it to the installer, showing
 * progress in a single notification. onStart names a temp path in the cache directory and a final
 * path in the download directory, both from the MD5 of the URL. It installs a final APK that is
 * less than five days old, and otherwise starts a request that reports back through onProgress,
 * onRequestEvent and onSuccess. On success the temp file is renamed to the final path and
 * installed. Failure stops the service, and onDestroy cancels the request and clears the
 * notification.
 */
package com.zenlanor.fz.shouyouhelper.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadPaths;
import com.zenlanor.fz.shouyouhelper.lib.http.DownloadErrorListener;
import com.zenlanor.fz.shouyouhelper.lib.http.DownloadProgressListener;
import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.lib.http.SuccessListener;
import com.zenlanor.fz.shouyouhelper.ui.setting.DownloadCancelDialogActivity;
import com.zenlanor.fz.shouyouhelper.util.RequestFactory;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.File;

/**
 * App下载服务。
 */
public class AppDownloadService extends Service implements DownloadErrorListener,
        DownloadProgressListener,
        SuccessListener {

	/**
	 * 固定的 Notification 编号。
	 */
	static final int NOTIFICATION_ID = 3;

	/**
	 * 提示栏显示下载进度的 Notification。
	 */
	private Notification notification = null;

	/**
	 * NotificationManager，用于显示与更新 Notification。
	 */
	private NotificationManager notificationManager = null;

	/**
	 * 当前服务是否已经启动。用于防止同一个服务被调用多次启动。
	 */
	private boolean started = false;

	/**
	 * 下载完成后APK文件路径。
	 */
	private String apkPath;

	/**
	 * 缓存目录中APK下载临时文件。当下载完成后，此文件会重命名成为”下载完成后APK文件“， 即将移动到下载目录。
	 */
	private String tempPath;

	/**
	 * When true, the notification shows its cancel view and tapping it opens the cancel dialog
	 * activity; it comes from the request_cancelable extra and defaults to false.
	 */
	private boolean cancelable;

	private NetRequest downloadTask;

	private String appName = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// started is set only after the URL is read, so a start without the request_url extra
		// leaves the service open to a later valid start.
		if (started) {
			return;
		}

		if (intent == null) {
			return;
		}
		String url = intent.getStringExtra("request_url");
		if (url == null) {
			return;
		}

		// Both paths use the MD5 of the URL as the file name, so the same URL always maps to the
		// same temp and final files, which lets an earlier download be found again below.
		apkPath = DownloadPaths.getDownloadDir(this) + File.separator + ToolUtil.md5(url) + ".apk";

		tempPath = DownloadPaths.getTempDir(this) + File.separator + ToolUtil.md5(url) + ".apk";

		cancelable = intent.getBooleanExtra("request_cancelable", false);
		if (intent.hasExtra("request_name")) {
			appName = intent.getStringExtra("request_name");
		} else {
			appName = getResources().getString(R.string.app_download_default_name);
		}
		started = true;

		// 如果APK文件早就下载好了，则直接安装
		boolean apkFileExists = false;
		File apkFile = new File(apkPath);
		if (apkFile.exists()) {
			// 432000000 ms is five days; an older APK is deleted and downloaded again instead of
			// being installed.
			if ((System.currentTimeMillis() - apkFile.lastModified()) < 432000000L) {
				apkFileExists = true;
			} else {
				apkFile.delete();
				apkFileExists = false;
			}
		}

		if (apkFileExists) {
			installDownloadedApk();
		} else { // 若 APK 尚未下载，则连接服务器下载
			notification = new Notification(android.R.drawable.stat_sys_download, getResources().getString(R.string.app_download_downloading), System.currentTimeMillis());
			notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.notify_content);
			// The bar starts on a 0 to 100 scale; onProgress later replaces the maximum with the
			// real total.
			notification.contentView.setProgressBar(R.id.notify_progresbar, 100, 0, false);
			notification.contentView.setTextViewText(R.id.notify_title, getResources().getString(R.string.app_download_downloading));
			notification.contentView.setViewVisibility(R.id.notify_cancel, cancelable ? View.VISIBLE : View.INVISIBLE);
			// Without cancel support no content intent is set, so tapping the notification does
			// nothing.
			notification.contentIntent = cancelable ? PendingIntent.getActivity(this, 0, new Intent(AppDownloadService.this, DownloadCancelDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0) : null;
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(NOTIFICATION_ID, notification);

			// 准备下载
			downloadTask = RequestFactory.createUploadRequest(this, url, tempPath, this, this, this);
			downloadTask.execute();
		}
	}

	@Override
	public void onDestroy() {
		if (downloadTask != null) {
			downloadTask.cancelTask();
			downloadTask.release();
		}

		super.onDestroy();

		if (notificationManager != null) {
			notificationManager.cancel(NOTIFICATION_ID);
			notificationManager = null;
		}
		notification = null;
	}

	/**
	 * 安装从网络下载好的APK。
	 */
	private void installDownloadedApk() {
		File apkFile = new File(apkPath);
		// The service stops only when the APK exists; otherwise it keeps running.
		if (apkFile.exists()) {
			ToolUtil.installApk(this, apkFile);
			this.stopSelf();
		}
	}

	@Override
	public final void onProgress(RequestError requestError, long cur, long total) {
		// The bar takes progress and total cast to int, while the percentage is computed in long:
		// cur 512 and total 2048 give 51200 / 2048 = 25, shown as "25%", and a zero total shows
		// 0%.
		notification.contentView.setProgressBar(R.id.notify_progresbar, (int) total, (int) cur, false);
		int p = (total == 0) ? 0 : (int) ((cur * 100) / total);
		notification.contentView.setTextViewText(R.id.notify_title, appName + getResources().getString(R.string.app_download__progress, p + "%"));
		notificationManager.notify(NOTIFICATION_ID, notification);
		// Once the received count reaches the total, the notification is removed before onSuccess
		// installs the file.
		if (cur >= total)
			notificationManager.cancel(NOTIFICATION_ID);
	}

	@Override
	public final void onRequestEvent(NetRequest netRequest, RequestError requestError) {
		ToolUtil.showToast(this, getResources().getString(R.string.app_download__failed));
		this.stopSelf();
	}

	@Override
	public final void onSuccess(Object result, RequestError requestError) {
		File downloadFile = new File(tempPath);
		if (downloadFile.exists()) {
			// The rename result is not checked; installDownloadedApk then installs only if a file
			// is at the final path.
			downloadFile.renameTo(new File(apkPath));
		}

		installDownloadedApk();
	}

}

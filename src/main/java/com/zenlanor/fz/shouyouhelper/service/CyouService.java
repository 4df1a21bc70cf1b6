/*
 * Runs one-off housekeeping when created. It removes cache files older than two days from external
 * storage (when an SD card is present) and from internal storage, deletes expired page-cache rows,
 * reloads installed apps, and asks the server for installed and updatable game data. It also
 * uploads a non-empty fatal_error.log as request 1 and deletes the file when the server replies
 * with errno 0. The static finished flag gates stopSelf: it is set at once when there is no log to
 * send, and otherwise when the upload request finishes.
 */
package com.zenlanor.fz.shouyouhelper.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.IBinder;

import com.zenlanor.fz.shouyouhelper.api.AppVersion;
import com.zenlanor.fz.shouyouhelper.api.parser.JsonObjectParser;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.lib.database.BaseDatabase;
import com.zenlanor.fz.shouyouhelper.lib.database.DatabaseManager;
import com.zenlanor.fz.shouyouhelper.lib.filecache.ExternalFileCache;
import com.zenlanor.fz.shouyouhelper.lib.filecache.FileCache;
import com.zenlanor.fz.shouyouhelper.lib.filecache.FileCacheFactory;
import com.zenlanor.fz.shouyouhelper.lib.filecache.InternalFileCache;
import com.zenlanor.fz.shouyouhelper.lib.http.FailureListener;
import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.lib.http.SuccessListener;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.task.ServerApi;
import com.zenlanor.fz.shouyouhelper.task.TaskManager;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;
import com.zenlanor.fz.shouyouhelper.util.RequestFactory;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 公用服务类。
 */
public class CyouService extends Service implements ResponseCallback, FailureListener, SuccessListener {
	private static final String TAG = CyouService.class.getName();
	/**
	 * Static, so its value outlives a single instance of the service within the process.
	 */
	private static boolean finished = false;

	private static NetRequest logUploadTask;
	private static File logFile;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// 清除磁盘缓存
		if (ToolUtil.hasSdCard()) {
			deleteExpiredFiles(new ExternalFileCache(), "/");
		}
		deleteExpiredFiles(new InternalFileCache(getApplicationContext()), "/");

		// 清除数据库中所有过期页面
		long now = ToolUtil.getCurrentTime();
		BaseDatabase database = new DatabaseManager().getDatabase(this);
		// Rows with row_expire_time 0 never expire; other rows are removed once their expiry time
		// is earlier than now.
		if (!database.execSql("delete from t_page_cache where row_expire_time<>0 and row_expire_time<?", now)) {
			Logger.logError(getApplicationContext(), TAG, "inner|clearPageCache|" + database.lastError); // 打印错误日志
		}

		((CyouApplication) getApplicationContext()).loadInstalledApps();

		// 更新已安装的下载应用信息
		CyouApplication appInstance = (CyouApplication) getApplicationContext();
		final ServerApi installedApi = new ServerApi(appInstance);
		// Both requests report to onResponse, which tells them apart by comparing the returned
		// mark with the TaskManager marks passed here.
		installedApi.requestInstalledPackages(this, TaskManager.getInstance().getInstalledGamesMark());
		// 更新已安装的更新区应用信息
		final ServerApi latestApi = new ServerApi(appInstance);
		latestApi.requestLatestPackages(this, TaskManager.getInstance().getUpdatableGamesMark());

		logFile = FileCacheFactory.create(getApplicationContext()).getFile("fatal_error.log");
		// A missing or empty log file needs no upload, so the service is marked finished straight
		// away.
		if (logFile != null && logFile.length() != 0) {
			String log = null;
			FileInputStream is = null;
			try {
				is = new FileInputStream(logFile);
				log = ToolUtil.readString(is);
			} catch (Exception ex) {
			} finally {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			// A log that could not be read, or that holds only whitespace, is treated like an
			// empty file and nothing is sent.
			if (log == null || log.trim().length() == 0) {
				finished = true;
			} else {
				logUploadTask = RequestFactory.createSimplePostRequest(this, AppConfig.getMobileGameServerUrl(this) + "/log/post");
				logUploadTask.addParam("message", log);
				logUploadTask.addParam("version", AppVersion.getVersionCode(this));
				logUploadTask.addParam("mobile", Build.MODEL + " " + Build.VERSION.RELEASE);
				logUploadTask.addParam("time", new Date().getTime());
				logUploadTask.setApi(new JsonObjectParser());
				// ID 1 is the request code that both onRequestFinished and onSuccess switch on to
				// recognise this upload.
				logUploadTask.setRequestId(1);
				logUploadTask.setFinishListener(this);
				logUploadTask.setSuccessListener(this);
				logUploadTask.setRetryLimit(1);
				logUploadTask.execute();
			}
		} else {
			finished = true;
		}
		stopIfFinished();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	/**
	 * 处理下载区、更新区游戏信息请求的结果。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void onResponse(TaskMark taskMark, Object result, RequestError error, Exception ex) {
		TaskManager manager = TaskManager.getInstance();

		final CyouApplication app = (CyouApplication) getApplicationContext();
		// A result is used only when its mark is one of the two TaskManager marks and its status
		// is 0; any other response is ignored.
		if (taskMark == manager.getInstalledGamesMark() && taskMark.getTaskStatus() == 0) {
			ArrayList<GameBrief> downloadGames = (ArrayList<GameBrief>) result;
			app.getAppInfoCache().setInstalledGames(downloadGames);
		} else if (taskMark == manager.getUpdatableGamesMark() && taskMark.getTaskStatus() == 0) {
			ArrayList<GameBrief> updateGames = (ArrayList<GameBrief>) result;
			PackageInfo info;
			for (GameBrief game : updateGames) {
				if (game.getPackageName() != null && game.getPackageName().length() != 0) {
					info = app.getAppInfoCache().getPackageInfo(game.getPackageName());
					// A game counts as updatable only when it is installed and the server version
					// code is higher: installed 5 with server 7 adds it, while a game that is not
					// installed, or is already at 7, is skipped.
					if (info != null && info.versionCode < game.getVersionCode()) {
						app.getAppInfoCache().addUpdatableGame(game);
					}
				}
			}
			app.syncAppRecords();
		}
	}

	/**
	 * 删除过期的文件。
	 */
	private void deleteExpiredFiles(FileCache fs, String filePath) {
		// 172800000 ms is two days; files last modified before now minus that are deleted.
		long lastTime = ToolUtil.getCurrentTime() - 172800000L;
		File f = fs.getFile(filePath);
		if (f != null && f.exists() && f.isDirectory()) {
			String[] tmpList = f.list();
			for (int i = 0; i < tmpList.length; i++) {
				// A separator is added only when filePath does not already end with one, so from
				// "/" the child "a" becomes "/a" and its child "b" becomes "/a/b".
				String rFile = filePath.endsWith(File.separator) ? "" : File.separator;
				rFile += tmpList[i];
				File subf = fs.getFile(filePath + rFile);
				if (subf.isDirectory()) {
					// Recursing first clears the expired files inside the subdirectory, so the
					// directory is removed only if that left it empty.
					deleteExpiredFiles(fs, filePath + rFile);
					if (subf.list().length == 0) {
						subf.delete();
					}
				} else if (subf.isFile()) {
					if (subf.lastModified() < lastTime) {
						subf.delete();
					}
				}
			}
		}
	}

	private void stopIfFinished() {
		if (finished) {
			stopSelf();
		}
	}

	@Override
	public final void onRequestFinished(RequestError error) {
		switch (error.getRequestCode()) {
		case 1:
			finished = true;
			stopIfFinished();
			break;
		default:
		}
	}

	@Override
	public final void onSuccess(Object result, RequestError error) {
		switch (error.getRequestCode()) {
		case 1:
			JSONObject json = ((JSONObject) result);
			// The log file is deleted only when errno is 0; a reply without errno counts as -1 and
			// keeps the file for a later run.
			if (json.optInt("errno", -1) == 0) {
				logUploadTask = null;
				if (logFile != null) {
					logFile.delete();
				}
			}
			// This stops the service only if finished is already set; otherwise onRequestFinished
			// does it.
			stopIfFinished();
			break;
		default:
		}
	}
}

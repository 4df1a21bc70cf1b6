/*
 * Downloads files one at a time from a queue built from start intents, optionally loading an image
 * for each entry. Each entry is a map of filePath, fileUrl, fileName and imgUrl. startNextTask
 * works on the head entry: it downloads into the download directory under fileName and then moves
 * the result to filePath. Success, failure, or an entry that needs no download all go through
 * finishCurrentTask, which drops the head and starts the next. The service stops itself once the
 * queue is empty, and the downloading flag keeps a later start from launching a second download.
 */
package com.zenlanor.fz.shouyouhelper.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlanor.fz.shouyouhelper.api.download.DownloadPaths;
import com.zenlanor.fz.shouyouhelper.api.image.ImageLoader;
import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.lib.http.DownloadErrorListener;
import com.zenlanor.fz.shouyouhelper.lib.http.DownloadProgressListener;
import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.lib.http.SuccessListener;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.util.RequestFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FileDownloadService extends Service implements DownloadErrorListener, DownloadProgressListener, SuccessListener {

	/**
	 * True while a request for the queue head is running; only finishCurrentTask clears it.
	 */
	private boolean downloading = false;
	private String targetPath;
	private String tempPath;
	private NetRequest downloadTask;
	ImageLoader imageLoader;
	/**
	 * Holds HashMap entries; index 0 is the entry being worked on.
	 */
	private ArrayList queue;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		queue = new ArrayList();
		imageLoader = new ImageLoader(this);
	}

	@Override
	public void onDestroy() {
		if (downloadTask != null) {
			downloadTask.cancelTask();
			downloadTask.release();
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		String fileUrl;
		String fileName;
		String imgUrl;

		// Reading extras from a null intent throws NullPointerException, which ends this start
		// without queuing anything.
		try {
			fileUrl = intent.getStringExtra("fileUrl");
			fileName = intent.getStringExtra("fileName");
			imgUrl = intent.getStringExtra("imgUrl");
		} catch (NullPointerException e) {
			return;
		}

		// An entry needs at least a file URL or an image URL.
		if ((fileUrl == null || fileUrl.length() <= 0) && (imgUrl == null || imgUrl.length() <= 0)) {
			return;
		}

		boolean duplicated = false;
		for (int i = 0; i < queue.size(); i++) {
			// containsValue checks all four values, so a fileUrl equal to any stored value, not
			// only another fileUrl, counts as a duplicate; a null fileUrl never does.
			if (fileUrl != null && ((HashMap) queue.get(i)).containsValue(fileUrl)) {
				duplicated = true;
				break;
			}
		}

		if (duplicated)
			return;

		HashMap<String, String> urlMap = new HashMap<String, String>();
		urlMap.put("filePath", intent.getStringExtra("filePath"));
		urlMap.put("fileUrl", fileUrl);
		urlMap.put("fileName", fileName);
		urlMap.put("imgUrl", imgUrl);
		queue.add(urlMap);

		// While a download runs the new entry just waits, and finishCurrentTask reaches it later.
		if (!downloading) {
			Logger.logDebug(this, "FileDownloadService_onStart", "FileDownloadService_onStart");
			startNextTask();
		}
	}

	private void startNextTask() {
		if (queue.size() > 0) {
			targetPath = (String) ((HashMap) queue.get(0)).get("filePath");
			tempPath = DownloadPaths.getDownloadDir(this) + File.separator + (String) ((HashMap) queue.get(0)).get("fileName");
			String imgUrl = (String) ((HashMap) queue.get(0)).get("imgUrl");
			// The image load starts even while downloading is true, because it comes before the
			// early return below.
			if (imgUrl != null && imgUrl.length() > 0) {
				Logger.logDebug(this, "additionalImageLoad", "load");
				if (imageLoader.getBitmap(imgUrl) == null)
					imageLoader.loadImage(new KeyedTaskMark(imgUrl), new DownloadListener(this));
			}
			String fileUrl = (String) ((HashMap) queue.get(0)).get("fileUrl");
			if (downloading)
				return;
			// An entry that has only an image URL is finished at once.
			if (fileUrl == null || fileUrl.length() <= 0) {
				finishCurrentTask();
				return;
			}
			File targetFile = new File(targetPath);
			// An existing target file is not downloaded again; a leftover temp file is deleted so
			// the request writes a fresh one.
			if (!targetFile.exists()) {
				downloading = true;
				File downloadFile = new File(tempPath);
				if (downloadFile.exists())
					downloadFile.delete();
				downloadTask = RequestFactory.createUploadRequest(this, fileUrl, tempPath, this, this, this);
				downloadTask.setReadTimeout(3);
				downloadTask.execute();
			} else
				finishCurrentTask();
			return;
		} else {
			stopSelf();
			return;
		}
	}

	private void finishCurrentTask() {
		downloading = false;
		// Removing index 0 and calling startNextTask walks the queue until it is empty, which ends
		// in stopSelf.
		queue.remove(0);
		startNextTask();
	}

	@Override
	public final void onRequestEvent(NetRequest netRequest, RequestError requestError) {
		finishCurrentTask();
	}

	@Override
	public final void onProgress(RequestError requestError, long curProgress, long totalCount) {
		int p = (totalCount == 0) ? 0 : (int) ((curProgress * 100) / totalCount);
		Logger.logError(this, "FileDownloadServiceonProgress", "" + p);
	}

	@Override
	public final void onSuccess(Object result, RequestError requestError) {
		File downloadFile = new File(tempPath);
		Logger.logDebug(this, "mDownloadPath_onsuccess", targetPath);
		if (downloadFile.exists()) {
			File targetFile = new File(targetPath);
			File parent = targetFile.getParentFile();
			if (parent != null && !parent.exists())
				parent.mkdirs();
			// renameTo can fail, for instance across file systems; the bytes are then copied, and
			// the temp file is deleted only if the copy succeeded.
			if (!downloadFile.renameTo(targetFile) && copyFile(downloadFile, targetFile))
				downloadFile.delete();
		}
		finishCurrentTask();
	}

	/**
	 * Returns true once all bytes are written and the output is closed; on an IOException the
	 * partly written destination is deleted and false is returned.
	 */
	private static boolean copyFile(File src, File dst) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			out.close();
			out = null;
			return true;
		} catch (IOException e) {
			dst.delete();
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
			try {
				if (out != null) {
					out.close();
					// out is still non-null here only if the copy did not complete, so the
					// incomplete destination is removed.
					dst.delete();
				}
			} catch (IOException e) {
			}
		}
	}

}

/*
 * Front end for images. The synchronous getBitmap reads only the shared BitmapCache, or returns a
 * placeholder when picture loading is off. loadImage answers from the cache or starts a ServerApi
 * download with this loader as the callback. loadingTasks maps each task mark to its DownloadTask
 * for cancelAll, and pendingListeners maps it to the caller's callback. onResponse caches a
 * successful bitmap, removes both entries and forwards the result, so for a running download only
 * the most recently registered caller is notified.
 */
package com.zenlanor.fz.shouyouhelper.api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.SettingsStore;
import com.zenlanor.fz.shouyouhelper.api.parser.PlainBitmapParser;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.task.ServerApi;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import java.util.HashMap;
import java.util.Iterator;

public final class ImageLoader implements ResponseCallback {
	private ServerApi requestQueue;
	private SettingsStore settings;
	private BitmapCache bitmapCache;
	/**
	 * Task mark to DownloadTask, filled by loadImage and emptied by onResponse.
	 */
	private HashMap loadingTasks = new HashMap();
	/**
	 * Task mark to the callback that onResponse forwards to.
	 */
	private HashMap pendingListeners = new HashMap();
	private Context context;

	public ImageLoader(Context context) {
		requestQueue = new ServerApi(context);
		bitmapCache = ((CyouApplication) context.getApplicationContext())
				.getPicCache();
		this.context = context;
		settings = new SettingsStore(context);
	}

	/**
	 * 无论是否联网，都可返回
	 * */
	public final Bitmap getBitmap(String url) {
		return getBitmap(url, false, 0);
	}

	/**
	 * 
	 * @param isSaveCache
	 *            为true时不受图片加载设置限制，直接读取缓存
	 * */
	public final Bitmap getBitmap(String url, boolean isSaveCache,
			int defaultResId) {
		Bitmap bitmap = null;
		if (url == null || "".equals(url)) {
			return bitmap;
		}
		// With picture loading off and isSaveCache false, the cache is not read and the
		// placeholder resource is returned instead; a defaultResId of 0 selects nopic_image_game.
		if (settings.shouldLoadPictures() || isSaveCache) {
			bitmap = bitmapCache.getBitmap(url);
		} else {
			if (defaultResId == 0) {
				defaultResId = R.drawable.nopic_image_game;
			}
			Drawable drawable = context.getResources().getDrawable(
					defaultResId);
			// The cast requires the resource to load as a BitmapDrawable.
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		return bitmap;
	}

	public final void cancelAll() {
		// Cancels every tracked download but leaves both maps as they are; entries are removed
		// only when onResponse runs.
		for (Iterator i = loadingTasks.values().iterator(); i.hasNext();) {
			DownloadTask task = (DownloadTask) i.next();
			task.cancel();
		}
	}

	@Override
	public final void onResponse(TaskMark taskMark, Object obj,
			RequestError requestError, Exception e) {
		// Only keyed marks are handled. Status 0 with a Bitmap is a success and is cached under
		// the mark's key. A null result sets status 2, and any other case is passed on unchanged.
		if (taskMark instanceof KeyedTaskMark) {
			if (taskMark.getTaskStatus() == 0
					&& (obj instanceof Bitmap)) {
				bitmapCache.putBitmap(((KeyedTaskMark) taskMark).getKey(),
						(Bitmap) obj);
			} else if (obj == null) {
				taskMark.setTaskStatus(2);
			}
			// Both entries are removed before the listener is called, so the listener sees the
			// mark as no longer pending.
			loadingTasks.remove(taskMark);
			ResponseCallback listener = (ResponseCallback) pendingListeners
					.remove(taskMark);
			if (listener != null) {
				listener.onResponse(taskMark, obj, requestError, e);
			}
		}
	}

	public final void loadImage(KeyedTaskMark taskMark,
			ResponseCallback callback) {
		loadImage(taskMark, callback, new PlainBitmapParser());
	}

	public final void loadImage(KeyedTaskMark taskMark,
			ResponseCallback callback, PlainBitmapParser parser) {
		try {
			Bitmap bitmap = bitmapCache.getBitmap(taskMark.getKey());
			// A cache hit is answered only when there is a callback; with a null callback, even a
			// cached image goes on to the running check and the download.
			if (bitmap != null && callback != null) {
				taskMark.setTaskStatus(0);
				callback.onResponse(taskMark, bitmap, null, null);
				return;
			}
			// For a download already running, the first pending mark that equals this one or
			// shares its key is dropped, and this callback is registered, so only the latest
			// caller is notified. The break also stops the iteration right after the map is
			// changed.
			if (requestQueue.isTaskRunning(taskMark)) {
				for (Iterator i = pendingListeners.keySet().iterator(); i
						.hasNext();) {
					KeyedTaskMark mark = (KeyedTaskMark) i.next();
					if (mark.equals(taskMark)
							|| mark.getKey().equals(taskMark.getKey())) {
						pendingListeners.remove(mark);
						break;
					}
				}
				pendingListeners.put(taskMark, callback);
				return;
			}
			// Starts a new download; its result comes back through this loader's onResponse.
			DownloadTask task = requestQueue.requestBitmap(this, taskMark,
					parser);
			loadingTasks.put(taskMark, task);
			pendingListeners.put(taskMark, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Background worker that deletes the pic_cache picture cache from external storage when an SD card
 * is present and from internal storage, then removes every preference whose key starts with
 * cache_. It then waits one second, dismisses the progress dialog it was given, and sends message
 * 1 to the activity's handler so completion is reported on that handler's thread.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import com.zenlanor.fz.shouyouhelper.api.PreferenceStore;
import com.zenlanor.fz.shouyouhelper.lib.filecache.ExternalFileCache;
import com.zenlanor.fz.shouyouhelper.lib.filecache.InternalFileCache;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

final class ClearCacheThread extends Thread {
	final SettingActivity activity;
	final ConfirmDialog dialog;

	ClearCacheThread(final SettingActivity activity, final ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (ToolUtil.hasSdCard()) {
			final ExternalFileCache externalFileCache = new ExternalFileCache();
			externalFileCache.removeFile("pic_cache");
		}
		final InternalFileCache internalFileCache = new InternalFileCache(this.activity);
		internalFileCache.removeFile("pic_cache");
		final PreferenceStore appSettingSP = new PreferenceStore(this.activity);
		appSettingSP.removeByPrefix("cache_");
		try {
			sleep(1L * 1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.dialog.dismiss();
		this.activity.handler.sendEmptyMessage(1);
	}
}

/*
 * File cache rooted at the app's cache directory plus "/wybb". The directory is created on
 * construction, so getRootPath never returns null.
 */
package com.zenlanor.fz.shouyouhelper.lib.filecache;

import android.content.Context;

import java.io.File;

public final class InternalFileCache extends FileCache {
	private String cacheDir;

	public InternalFileCache(Context context) {
		this.cacheDir = context.getCacheDir() + "/wybb";
		File f = new File(cacheDir);
		if (!f.exists()) {
			f.mkdir();
		}
	}

	@Override
	public final String getRootPath() {
		return cacheDir + "/";
	}
}

/*
 * Uses external storage when an SD card is present, or when context is null, since the internal
 * cache needs one.
 */
package com.zenlanor.fz.shouyouhelper.lib.filecache;

import android.content.Context;

import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

public final class FileCacheFactory {

	public static FileCache create(Context context) {
		if (context == null || ToolUtil.hasSdCard()) {
			return new ExternalFileCache();
		}
		return new InternalFileCache(context);
	}
}

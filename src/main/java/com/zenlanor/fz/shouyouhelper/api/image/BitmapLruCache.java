/*
 * LruCache that measures entries in kilobytes of bitmap pixel data, matching the KB limit passed
 * in by BitmapCache.
 */
package com.zenlanor.fz.shouyouhelper.api.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache {
	final BitmapCache owner;

	BitmapLruCache(BitmapCache cache, int cacheSizeLimit) {
		super(cacheSizeLimit);
		owner = cache;
	}

	@Override
	protected final int sizeOf(Object key, Object value) {
		// Row bytes times height, divided by 1024 in integer arithmetic; for example, 400 rows of
		// 1600 bytes give 625 KB.
		return ((Bitmap) value).getRowBytes() * ((Bitmap) value).getHeight()
				/ 1024;
	}
}

/*
 * Two-level bitmap cache keyed by string: an LruCache in memory limited to an eighth of the heap,
 * backed by a FileCache on disk. getBitmap checks memory first and, on a miss or a recycled
 * bitmap, reads the key's disk file and hands it to putInMemory. putBitmap writes to disk and then
 * to memory. Each key maps to a file path under cacheDir, built from an md5 of the key and
 * remembered in keyToPath. Both public methods are synchronized, so the shared HashMap and the
 * memory cache are touched by one caller at a time.
 */
package com.zenlanor.fz.shouyouhelper.api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.zenlanor.fz.shouyouhelper.lib.filecache.FileCache;
import com.zenlanor.fz.shouyouhelper.lib.filecache.FileCacheFactory;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.File;
import java.util.HashMap;

public final class BitmapCache {
	private final int cacheSizeLimit;
	/**
	 * Heap limit in kilobytes, so the limit and BitmapLruCache.sizeOf use the same KB unit.
	 */
	private final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024l);
	private FileCache diskCache;
	private String cacheDir;
	private LruCache memoryCache;
	private HashMap keyToPath = new HashMap();

	public BitmapCache(Context context, String cacheDir) {
		// An eighth of the heap; for example, a 64 MB heap (65536 KB) gives a limit of 8192 KB.
		cacheSizeLimit = maxMemoryKb / 8;
		diskCache = FileCacheFactory.create(context);
		// Must run after diskCache is assigned, because it asks diskCache for each directory
		// level.
		ensureDirectories(cacheDir);
		memoryCache = new BitmapLruCache(this, cacheSizeLimit);
	}

	private Bitmap getFromMemory(String key) {
		return (Bitmap) memoryCache.get(key);
	}

	private void putInMemory(String key, Bitmap bitmap) {
		// The first bitmap stored under a key wins; a later put with the same key is ignored while
		// the old entry is still in memory.
		Bitmap oldBitmap = getFromMemory(key);
		if (oldBitmap == null) {
			memoryCache.put(key, bitmap);
		}
	}

	/**
	 * Strips one leading and one trailing separator, then requests every prefix in turn, so
	 * "/a/b/c/" asks for "a", "a/b" and "a/b/c" and stores "a/b/c" as cacheDir.
	 */
	private void ensureDirectories(String cacheDir) {
		if (cacheDir.startsWith(File.separator)) {
			cacheDir = cacheDir.substring(1);
		}
		if (cacheDir.endsWith(File.separator)) {
			cacheDir = cacheDir.substring(0, cacheDir.length() - 1);
		}
		// The separator is escaped because split takes a regular expression.
		String[] dirs = cacheDir.split("\\" + File.separator);
		String parentDir = "";
		for (String dir : dirs) {
			parentDir += (parentDir.equals("")) ? "" : File.separator;
			parentDir += dir;
			diskCache.getDirectory(parentDir);
		}
		this.cacheDir = cacheDir;
	}

	private String getCachePath(String key) {
		String path = (String) keyToPath.get(key);
		if (path == null) {
			// The path is built once per key and then reused from keyToPath; it has the form
			// cacheDir + "/a" + md5(key) + ".cache".
			String filename = "a"
					+ ToolUtil.md5(key);
			path = cacheDir + "/" + filename + ".cache";
			keyToPath.put(key, path);
		}
		return path;
	}

	public final synchronized Bitmap getBitmap(String key) {
		Bitmap bitmap = getFromMemory(key);
		// A recycled bitmap can't be drawn, so it is treated like a miss and the disk copy is
		// read.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = diskCache.getBitmap(getCachePath(key));
			if (bitmap != null) {
				putInMemory(key, bitmap);
			}
		}
		return bitmap;
	}

	public final synchronized void putBitmap(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			// The disk write happens only when the FileCache returns a directory for "pic_cache";
			// the memory cache is updated either way.
			if (diskCache.getDirectory("pic_cache") != null) {
				diskCache.saveBitmap(getCachePath(key), bitmap);
			}
			putInMemory(key, bitmap);
		}
	}
}

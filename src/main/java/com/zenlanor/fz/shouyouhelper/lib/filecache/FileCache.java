/*
 * Base for file caches rooted at a directory that getRootPath supplies; every operation joins that
 * root, which ends in "/", with a relative path. A null root, which ExternalFileCache gives when
 * there is no SD card, makes lookups return null or false without touching the disk. Subclasses
 * only supply the root; creation, lookup, saving and loading bitmaps, and recursive removal all
 * live here.
 */
package com.zenlanor.fz.shouyouhelper.lib.filecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.File;
import java.io.FileOutputStream;

public abstract class FileCache {
	
	private final String tag = FileCache.class.getName();

	public abstract String getRootPath();

	/**
	 * Returns root + name after making sure the directory exists, e.g. root "<root>/" and name
	 * "img" give "<root>/img". Returns null when there is no root or mkdirs fails.
	 */
	public final String getDirectory(String name) {
		String basePath = getRootPath();
		if (basePath == null) {
			return null;
		} else {
			if (ensureDirectory(basePath + name)) {
				return basePath + name;
			} else {
				return null;
			}
		}
	}

	/**
	 * Also returns true when the path exists as a plain file, because only existence is checked.
	 */
	private static boolean ensureDirectory(String path) {
		File file = new File(path);
		boolean result = false;
		if (file.exists()) {
			result = true;
		} else {
			try {
				result = file.mkdirs();
			} catch (Exception ex) {
				result = false;
			}
		}
		return result;
	}

	// 保存图片到本地文件
	public final String saveBitmap(String fileName, Bitmap bitmap) {
		String filePath = null;
		// createFile deletes any existing file first, so saving under the same name replaces it.
		File file = createFile(fileName);
		if (file != null) {
			try {

				FileOutputStream out = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
				} finally {
					out.close();
				}
				// The path is set only after a successful write; if the file cannot be created or
				// writing throws, null is returned.
				filePath = file.getPath();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(tag, "SaveFile|" + e);
			}
		}
		return filePath;
	}

	public final String getBasePath() {
		return this.getRootPath();
	}

	public final boolean hasFile(String path) {
		String basePath = getRootPath();
		if (basePath == null) {
			return false;
		}
		return (new File(basePath + path)).exists();
	}

	public final File getFile(String path) {
		// Drops one leading separator so "/a.png" and "a.png" name the same file under the root.
		// Only files that already exist are returned.
		if (!path.equals("")) {
			if (path.startsWith(File.separator)) {
				path = path.substring(1);
			}

		}
		String basePath = getRootPath();
		if (basePath == null) {
			return null;
		}
		File f = new File(basePath + path);
		if (f.exists()) {
			return f;
		}
		return null;

	}

	public final File getOrCreateFile(String path) {
		if (getRootPath() == null) {
			return null;
		} else {
			File file = getFile(path);
			if (file == null) {
				// Returns null when there is no root or createNewFile reports false.
				file = createFile(path);

			}
			return file;
		}
	}

	private File createFile(String path) {
		String basePath = getRootPath();
		if (basePath != null) {
			File newFile = new File(basePath + path);
			try {
				if (newFile.exists()) {
					newFile.delete();
				}

				boolean created = newFile.createNewFile();
				if (created) {
					return newFile;
				}
			} catch (Exception e) {
				Log.d(tag, "createFile: " + ToolUtil.getStackTraceString(e));
			}
		}
		return null;
	}

	public final Bitmap getBitmap(String path) {
		String basePath = getRootPath();
		if (basePath != null) {
			// getFile serves only as an existence check; decoding reads root + path exactly as
			// given.
			File file = getFile(path);

			if (file != null) {
				// BitmapFactory.decodeFile may return null.
				return BitmapFactory.decodeFile(basePath + path);
			}
		}
		return null;
	}

	private boolean deleteFile(String path) {
		File file = getFile(path);
		// Starts as true, so a path that does not exist counts as deleted.
		boolean success = true;
		if (file != null) {
			try {
				success = file.delete();
			} catch (Exception ex) {
				success = false;
			}
		}
		return success;
	}

	private void clearDirectory(String path) {
		File dir = getFile(path);
		if (dir != null) {
			if (dir.exists() && dir.isDirectory()) {
				String[] tempList = dir.list();
				// Joins child names without doubling the separator. Files are deleted;
				// subdirectories are emptied recursively and then removed through removeFile.
				for (int i = 0; i < tempList.length; i++) {
					File temp = path.endsWith(File.separator) ? getFile(path
							+ tempList[i]) : getFile(path + File.separator
							+ tempList[i]);
					if (temp.isFile()) {
						temp.delete();
					}
					if (temp.isDirectory()) {
						clearDirectory(path + "/" + tempList[i]);
						removeFile(path + "/" + tempList[i]);
					}
				}
			}
		}
	}

	/**
	 * Empties the directory first, because File.delete fails on a non-empty directory, then
	 * deletes the path itself. Errors are logged, not thrown.
	 */
	public final void removeFile(String path) {
		try {
			clearDirectory(path);
			deleteFile(path);
		} catch (Exception ex) {
			Log.d(tag, ToolUtil.getStackTraceString(ex));
		}

	}

}

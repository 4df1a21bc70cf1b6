package com.zenlanor.fz.shouyouhelper.lib.filecache;

import android.os.Environment;

import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.File;

public class ExternalFileCache extends FileCache {
	private final String tag = ExternalFileCache.class.getName();
	private String rootDir;

	public ExternalFileCache() {
		if (!ToolUtil.hasSdCard() )  {
			return; // no SD card: the root path is null, which FileCache answers with null / false
		}
		this.rootDir = Environment.getExternalStorageDirectory() + "/wybb";
		File f = new File(this.rootDir);
		if (!f.exists()) {
			f.mkdir();
		}
	}

	@Override
	public final String getRootPath() {
		return rootDir == null ? null : rootDir + "/";
	}

}

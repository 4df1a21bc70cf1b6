/*
 * Builds paths for the downloads directory and its hidden .temp subdirectory inside the file cache
 * that FileCacheFactory creates for the context.
 */
package com.zenlanor.fz.shouyouhelper.api.download;

import android.content.Context;

import com.zenlanor.fz.shouyouhelper.lib.filecache.FileCacheFactory;

import java.io.File;

public final class DownloadPaths {
    public static String getDownloadDir(Context context) {
        return FileCacheFactory.create(context).getDirectory("downloads");
    }

    public static String getTempDir(Context context) {
        return FileCacheFactory.create(context).getDirectory("downloads" + File.separator + ".temp");
    }
}

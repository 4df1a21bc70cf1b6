package com.zenlanor.fz.bundle.network;

import android.content.Context;

import com.zenlanor.fz.bundle.util.CommonUtil;
import com.zenlanor.fz.shouyouhelper.lib.filecache.FileCacheFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * GET whose body is saved as download/&lt;md5 of url&gt;.apk in the file cache; getTag() is then the File.
 */
public class FileGetConnection extends GetConnection {

    public FileGetConnection(Context context) {
        super(context);
    }

    @Override
    public boolean execute() {
        if (!super.execute() || response == null) {
            return false;
        }
        try {
            File file = new File(FileCacheFactory.create(context).getDirectory("download"),
                    CommonUtil.toFileName(getRequestUrl()) + ".apk");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write((byte[]) response);
            } finally {
                out.close();
            }
            response = file;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Persists download records in the t_download table through the BaseDatabase from DatabaseManager,
 * mapping each row to and from a DownloadInfo. getAll rebuilds every stored record, insert writes
 * a full record, and update rewrites only progress, state and save path. delete removes one
 * record, and update and delete pick their row by the download_id column. Numeric columns come
 * back as Strings and are parsed here, so one malformed row stops the whole read.
 */
package com.zenlanor.fz.shouyouhelper.api.download;

import android.content.ContentValues;
import android.content.Context;

import com.zenlanor.fz.shouyouhelper.lib.database.BaseDatabase;
import com.zenlanor.fz.shouyouhelper.lib.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class DownloadDatabase {
    /**
     * May be null when DatabaseManager yields none; getAll, update and insert then return an empty
     * list or false.
     */
    private BaseDatabase database;

    public DownloadDatabase(Context context) {
        database = new DatabaseManager().getDatabase(context);
    }

    /**
     * Returns a new list, left empty when there is no database or the query yields null; each row
     * is a HashMap keyed by column name with String values, which the casts below rely on.
     */
    public final List getAll() {
        List list = new ArrayList();

        if (null != database) {
            ArrayList rows = database.query("select * from t_download");
            if (null != rows) {
                Iterator iterator = rows.iterator();

                while (iterator.hasNext()) {
                    HashMap row = (HashMap) iterator.next();
                    DownloadInfo downloadItem = new DownloadInfo();
                    // Each numeric column goes through Integer.valueOf or Long.valueOf, so a null
                    // or non-numeric value throws NumberFormatException and no list is returned at
                    // all.
                    downloadItem.setId(
                            Integer.valueOf((String) row.get("download_id")).intValue());
                    downloadItem.setPackageName((String) row.get("pname"));
                    downloadItem.setGameId(Integer.valueOf((String) row.get("game_id")).intValue());
                    downloadItem.setGameName((String) row.get("gname"));
                    // gsize is parsed as a long, while fsize and dsize are ints to match the
                    // DownloadInfo fields.
                    downloadItem.setGameSize(Long.valueOf((String) row.get("gsize")).longValue());
                    downloadItem.setFileSize(Integer.valueOf((String) row.get("fsize")).intValue());
                    downloadItem.setDownloadedSize(
                            Integer.valueOf((String) row.get("dsize")).intValue());
                    downloadItem.setState(Integer.valueOf((String) row.get("state")).intValue());
                    downloadItem.setDownloadUrl((String) row.get("download_url"));
                    downloadItem.setPic((String) row.get("pic_url"));
                    downloadItem.setSavePath((String) row.get("save_path"));
                    downloadItem.setVersion((String) row.get("version"));
                    downloadItem.setVersionCode(
                            Integer.valueOf((String) row.get("versioncode")).intValue());
                    list.add(downloadItem);
                }
            }
        }
        return list;
    }

    /**
     * The id is written into the where clause as a quoted literal, so id 42 gives
     * download_id='42'; returns true when at least one row was removed.
     */
    public final boolean delete(int item_id) {
        return database.delete("t_download",
                new StringBuilder().append("download_id='").append(item_id).append("'").toString()) > 0;
    }

    /**
     * Only size, progress, state and save path change; name, URL and version columns keep their
     * inserted values. Returns false when no row matched or there is no database.
     */
    public final boolean update(int item_id, int state, int fileSize, int downloadedSize, String savePath) {
        if (null != database) {
            ContentValues values = new ContentValues();
            values.put("fsize", Integer.valueOf(fileSize));
            values.put("dsize", Integer.valueOf(downloadedSize));
            values.put("state", Integer.valueOf(state));
            values.put("save_path", savePath);

            return database.update("t_download", values , new StringBuilder()
            				.append("download_id='").append(item_id).append("'").toString()) > 0;
        }

        return false;
    }

    public final boolean insert(DownloadInfo item) {
        if (null != database && null != item) {
            ContentValues values = new ContentValues();
            values.put("download_id", Integer.valueOf(item.getId()));
            values.put("game_id", Integer.valueOf(item.getGameId()));
            values.put("gname", item.getGameName());
            values.put("pname", item.getPackageName());
            values.put("gsize", Long.valueOf(item.getGameSize()));
            values.put("fsize", Integer.valueOf(item.getFileSize()));
            values.put("dsize", Integer.valueOf(item.getDownloadedSize()));
            values.put("save_path", item.getSavePath());
            values.put("download_url", item.getDownloadUrl());
            values.put("pic_url", item.getPic());
            values.put("state", Integer.valueOf(item.getState()));
            values.put("version", item.getVersion());
            values.put("versioncode", Integer.valueOf(item.getVersionCode()));
            
            // The id returned by insert is narrowed to int, and any result of zero or less gives
            // false.
            return (int) database.insert("t_download", values) > 0;
        }
        
        return false;
    }
}

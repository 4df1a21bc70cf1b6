/*
 * External-storage copy of "gamehelper.db", opened directly with SQLiteDatabase rather than
 * SQLiteOpenHelper, so it keeps its schema version as a row in page_cache. For a new file, open()
 * creates the tables. For an existing file, it compares the stored version once per process and
 * rebuilds page_cache and t_login when the version differs.
 */
package com.zenlanor.fz.shouyouhelper.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.lib.filecache.ExternalFileCache;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

public class SdCardDatabase extends BaseDatabase {
	private static final String tag = SdCardDatabase.class.getName();

	private Context context;

	/**
	 * Static, so the version comparison runs at most once per process, across all instances and
	 * reopenings.
	 */
	private static boolean versionChecked = false;

	public SdCardDatabase(Context context) {
		this.context = context;
	}
	
	@Override
	public final void open() {
		if (database == null || database.isOpen() == false) {
			ExternalFileCache fileCache = new ExternalFileCache();
			String tempDir = fileCache.getBasePath();
			// Without an external root the handle stays null, so callers get no open database.
			if (tempDir == null) {
				Logger.logError(context, tag, "init|getTempPath failed");

			} else {
				// Existence must be read before openOrCreateDatabase, which creates the file and
				// would make every later check true.
				boolean exist = fileCache.hasFile("gamehelper.db");
				// getRootPath already ends with "/", so this yields "<root>/gamehelper.db".
				database = SQLiteDatabase.openOrCreateDatabase(tempDir
						+ "gamehelper.db", null);
				if (exist) {
					if (!versionChecked) {
						versionChecked = true;
						// check db update
						String versionStr = queryString("select content from page_cache where id = ?",
								new String[] { "sdcard_database_version" });
						// A missing version row is only logged and the tables are kept. Otherwise
						// a non-numeric value throws NumberFormatException out of open, and any
						// number other than 8, for example "7", drops page_cache and t_login and
						// recreates them.
						if(versionStr == null) {
							Logger.logError(context, tag, "checkUpdate|value is empty" + description);
						} else {
							// if version changed
							if (Integer.valueOf(versionStr) != 8) {
								// drop tables
								try {
									database.execSQL("DROP TABLE IF EXISTS page_cache");
								} catch (Exception e) {
									Logger.logError(context, tag,
											"onUpgrade|page_cache|"
													+ ToolUtil.getStackTraceString(e));
								}
								try {
									database.execSQL("DROP TABLE IF EXISTS t_login");
								} catch (Exception e) {
									Logger.logError(context, tag,
											"onUpgrade|t_login|"
													+ ToolUtil.getStackTraceString(e));
								}
								// t_download is not dropped, so "if not exists" leaves its
								// existing definition in place while the other two tables are
								// recreated.
								createTables();
							}
						}
					}
				} else {
					createTables();
				}
			}
		}
	}
	
	/**
	 * Each statement has its own try block, so one failure is logged and the rest still run.
	 */
	private void createTables() {
		try {
			database.execSQL("create table if not exists page_cache("
							+ "id varchar(50) primary key, "
							+ "content TEXT, "
							+ "row_create_time INTEGER, " // row create time
							+ "row_expire_time INTEGER)"); // row expire time
		} catch (Exception e) {
			Logger.logError(context, tag, "onCreate|page_cache|"
					+ ToolUtil.getStackTraceString(e));
		}
		try {
			database.execSQL("create table if not exists t_login("
							+ "uid varchar(30) primary key, " // user id
							+ "skey varchar(32), " // skey
							+ "nick_name varchar(30), " // 昵称
							+ "phone char(11), " // 手机号
							+ "row_create_time INTEGER)"); // row create time
		} catch (Exception e) {
			Logger.logError(context, tag, "onCreate|t_login|"
					+ ToolUtil.getStackTraceString(e));
		}
		try {
			database.execSQL("create table if not exists t_download("
							+ "package_name varchar(100) primary key, " // 包名
							+ "skey varchar(32), " // skey
							+ "nick_name varchar(30), " // 昵称
							+ "row_create_time INTEGER)"); // row create time
		} catch (Exception e) {
			Logger.logError(context, tag, "onCreate|t_download|"
					+ ToolUtil.getStackTraceString(e));
		}
	}

}

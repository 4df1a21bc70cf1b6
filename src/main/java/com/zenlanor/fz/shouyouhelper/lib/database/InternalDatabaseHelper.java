/*
 * Creates and migrates the internal "gamehelper.db" at schema version 5 through SQLiteOpenHelper.
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is lower.
 * The tables hold page cache entries, the login row, download records and the no-update list. Any
 * upgrade drops every table and rebuilds it, so stored data does not survive a version bump.
 */
package com.zenlanor.fz.shouyouhelper.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

final class InternalDatabaseHelper extends SQLiteOpenHelper {
	final InternalDatabase owner;

	public InternalDatabaseHelper(InternalDatabase owner,
			Context context) {
		// Raising 5 is what triggers onUpgrade on existing installs; for example, a file at
		// version 4 gets onUpgrade(db, 4, 5) on the next getWritableDatabase call.
		super(context, "gamehelper.db", null, 5);
		this.owner = owner;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Each table is created in its own try block, so a failing statement is logged and the
		// others still run. "if not exists" keeps this harmless when onUpgrade runs it again.
		try {
			db.execSQL("create table if not exists t_page_cache("
					+ "id varchar(50) primary key, "
					+ "content TEXT, "
					+ "row_create_time INTEGER, " // row create time
					+ "row_expire_time INTEGER)"); // row expire
														// time
		} catch (Exception e) {
			Logger.logError(owner.context, "InnerHelper",
					"onCreate|page_cache|" + ToolUtil.getStackTraceString(e));
		}

		try {
			db.execSQL("create table if not exists t_login("
					+ "uid varchar(32) primary key, " // user id
					+ "skey varchar(32), " // skey
					+ "nick_name varchar(30), " // 昵称
					+ "phone char(11), " // 手机号
					+ "row_create_time INTEGER)"); // row create time
		} catch (Exception e) {
			Logger.logError(owner.context, "InnerHelper",
					"onCreate|t_login|" + ToolUtil.getStackTraceString(e));
		}

		try {
			// download_id is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns
			// one when an insert leaves it empty.
			db.execSQL("create table if not exists t_download("
					+ "download_id INTEGER primary key, " // 下载id
					+ "game_id varchar(100), " // game id
					+ "download_url varchar(100), " // 下载地址
					+ "pname varchar(100), " // 包名
					+ "gname varchar(100), " // 游戏名
					+ "save_path varchar(100), " //游戏存放路径
					+ "pic_url varchar(100), " // 图片地址
					+ "version varchar(100), " // 版本名
					+ "versioncode INTEGER, " //  版本号
					+ "gsize INTEGER, " // 总大小
					+ "fsize INTEGER, "
					+ "dsize INTEGER, "
					+ "state INTEGER)"); //下载状态
		} catch (Exception e) {
			Logger.logError(owner.context, "InnerHelper",
					"onCreate|t_download|" + ToolUtil.getStackTraceString(e));
		}
		
		try {
			db.execSQL("create table if not exists t_noupdate("
					+ "game_id varchar(100) primary key, " // game id
					+ "download_url varchar(100)," // 下载地址
					+ "pname varchar(100), " // 包名
					+ "gname varchar(100), " // 游戏名
					+ "version varchar(100), " // 版本名
					+ "versioncode INTEGER, " //  版本号
					+ "pic_url varchar(100), " // 图片地址
					+ "gsize INTEGER)"); // 总大小
		} catch (Exception e) {
			Logger.logError(owner.context, "InnerHelper",
					"onCreate|t_noupdate|" + ToolUtil.getStackTraceString(e));
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Both the older page_cache name and the current t_page_cache are dropped, so neither
			// survives the rebuild.
			db.execSQL("DROP TABLE IF EXISTS page_cache");
			db.execSQL("DROP TABLE IF EXISTS t_page_cache");
		} catch (Exception e) {
			Logger.logError(owner.context, "InnerHelper",
					"onUpgrade|page_cache|" + ToolUtil.getStackTraceString(e));
		}

		try {
			db.execSQL("DROP TABLE IF EXISTS t_download");
		} catch (Exception e) {
			Logger.logError(owner.context, "InnerHelper",
					"onUpgrade|t_download|" + ToolUtil.getStackTraceString(e));
		}
		
		try {
			db.execSQL("DROP TABLE IF EXISTS t_login");
		} catch (Exception e) {
			Logger.logError(owner.context, "InnerHelper",
					"onUpgrade|t_login|" + ToolUtil.getStackTraceString(e));
		}

		try {
			db.execSQL("DROP TABLE IF EXISTS t_noupdate");
		} catch (Exception e) {
			Logger.logError(owner.context, "InnerHelper",
					"onUpgrade|t_noupdate|" + ToolUtil.getStackTraceString(e));
		}

		// Recreates all four tables, empty and with the current schema, after the drops above.
		onCreate(db);
	}
}

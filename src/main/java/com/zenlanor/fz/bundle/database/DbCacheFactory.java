package com.zenlanor.fz.bundle.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The module's database (bundle.db) with t_ad_info, one per application.
 */
public final class DbCacheFactory extends AbstractDbCache {

	private static DbCacheFactory cache;
	private final Context app;

	private DbCacheFactory(Context app) {
		super(app, "bundle.db", 1);
		this.app = app;
	}

	public static synchronized AbstractDbCache getCache(Context context) {
		Context app = context.getApplicationContext();
		if (cache == null || cache.app != app) {
			cache = new DbCacheFactory(app);
		}
		return cache;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table t_ad_info (aid integer primary key, img_url text, logo_url text,"
				+ " apk_url text, ad_title text, is_show integer, is_download integer, show_sec integer,"
				+ " package_name text, md5_code text, create_time integer, is_first_show integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

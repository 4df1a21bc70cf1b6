package com.zenlanor.fz.bundle.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLite access for the module's tables. Query rows come back as column name to String text.
 */
public abstract class AbstractDbCache extends SQLiteOpenHelper {

	public AbstractDbCache(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/**
	 * The first row, or null when there is none.
	 */
	public HashMap<String, Object> queryFirstRow(String sql, String... args) {
		ArrayList<HashMap<String, Object>> list = queryList(sql, args);
		return list.isEmpty() ? null : list.get(0);
	}

	public ArrayList<HashMap<String, Object>> queryList(String sql, String... args) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = getWritableDatabase().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(row);
		}
		cursor.close();
		return list;
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String where) {
		return getWritableDatabase().update(table, values, where, null);
	}

	public int delete(String table, String where, String[] args) {
		return getWritableDatabase().delete(table, where, args);
	}
}

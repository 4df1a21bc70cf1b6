package com.zenlanor.fz.shouyouhelper.lib.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLite access for the app's tables. Each call opens the database when needed; a failure is kept
 * in lastError and returns null, -1, 0 or false. description holds the last statement.
 */
public abstract class BaseDatabase {
	protected SQLiteDatabase database;
	protected String description;
	public String lastError;

	public abstract void open();

	public final void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/**
	 * Every row as column name to text value.
	 */
	public final ArrayList<HashMap<String, String>> query(String sql) {
		return query(sql, null);
	}

	private ArrayList<HashMap<String, String>> query(String sql, String[] args) {
		description = sql;
		Cursor cursor = null;
		try {
			open();
			cursor = database.rawQuery(sql, args);
			ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
			while (cursor.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.add(row);
			}
			return rows;
		} catch (Exception e) {
			lastError = e.toString();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public final HashMap<String, String> queryFirst(String sql) {
		ArrayList<HashMap<String, String>> rows = query(sql, null);
		return rows == null || rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * The value of the first row of a one-column query, or null.
	 */
	public final String queryString(String sql, String[] args) {
		ArrayList<HashMap<String, String>> rows = query(sql, args);
		return rows == null || rows.isEmpty() ? null : rows.get(0).values().iterator().next();
	}

	public final long insert(String table, ContentValues values) {
		description = table;
		try {
			open();
			return database.insert(table, null, values);
		} catch (Exception e) {
			lastError = e.toString();
			return -1;
		}
	}

	public final int update(String table, ContentValues values, String where) {
		description = table;
		try {
			open();
			return database.update(table, values, where, null);
		} catch (Exception e) {
			lastError = e.toString();
			return 0;
		}
	}

	public final int delete(String table, String where) {
		description = table;
		try {
			open();
			return database.delete(table, where, null);
		} catch (Exception e) {
			lastError = e.toString();
			return 0;
		}
	}

	public final boolean execSql(String sql, Object... args) {
		description = sql;
		try {
			open();
			database.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			lastError = e.toString();
			return false;
		}
	}
}

package com.zenlanor.fz.shouyouhelper.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the app, kept in the shared preferences file "setting".
 */
public final class PreferenceStore {
	private final SharedPreferences prefs;

	public PreferenceStore(Context context) {
		prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public final String getString(String key) {
		return prefs.getString(key, null);
	}

	public final boolean putString(String key, String value) {
		return prefs.edit().putString(key, value).commit();
	}

	public final void remove(String key) {
		prefs.edit().remove(key).commit();
	}

	public final void removeByPrefix(String prefix) {
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith(prefix)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}
}

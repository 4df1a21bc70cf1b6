/*
 * Keeps a set of game ids as one comma-joined string under the readed_game_new_ids preference.
 * Each method reloads the string, edits a list and writes it back. loadIds yields null instead of
 * an empty list when nothing is stored.
 */
package com.zenlanor.fz.shouyouhelper.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**最新更新的游戏是否阅读
 * 
 *
 */
public final class ReadGameIdStore {

	PreferenceStore store;

	public ReadGameIdStore(Context context) {

		store = new PreferenceStore(context);
	}

	public final int getCount() {

		return loadIds() == null ? 0 : loadIds().size();
	}

	public final void removeId(String id) {

		ArrayList<String> list = loadIds();
		if (list != null && list.size() > 0) {
			if (list.contains(id)) {
				list.remove(id);
				// Dropping the key instead of saving an empty list matters because saveList trims
				// the last character and would fail on an empty string.
				if (list.size() == 0) {
					store.remove("readed_game_new_ids");
				} else {
					saveList(list);
				}
			}
		}

	}

	private void saveList(ArrayList<String> list) {

		String joined = "";
		for (String id : list) {
			joined += id + ",";
		}
		joined = joined.substring(0, joined.length() - 1);

		saveIds(joined);
	}

	/**
	 * The first id is written as is; later ones are appended only if absent, so "3,7" plus "9"
	 * becomes "3,7,9".
	 */
	public final void addId(String id) {

		ArrayList<String> list = loadIds();
		if (list == null) {
			saveIds(id);
		} else {
			if (!list.contains(id)) {
				list.add(id);
				saveList(list);
			}
		}
	}

	private ArrayList<String> loadIds() {

		ArrayList<String> list = null;
		String data = store.getString("readed_game_new_ids");
		if (data != null && !"".equals(data)) {
			String[] dataArray = data.split(",");
			list = new ArrayList<String>(Arrays.asList(dataArray));
		}
		return list;

	}

	private void saveIds(String data) {

		store.putString("readed_game_new_ids", data);

	}

	/**
	 * True when the id is stored, that is its game has news not yet viewed.
	 */
	public final boolean contains(String id) {

		ArrayList<String> list = loadIds();
		return list != null && list.contains(id);
	}
}

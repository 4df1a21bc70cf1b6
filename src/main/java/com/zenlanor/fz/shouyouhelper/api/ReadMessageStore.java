/*
 * Tracks two independent id lists of messages, read and unread, each kept as a comma-joined string
 * under its own preference key (readed_message, noread_message). Adds skip ids already present,
 * and removes delete the whole key once the last id goes. The getters return null rather than an
 * empty list when nothing is stored. Nothing moves an id from one list to the other, so moving one
 * takes a remove call and an add call.
 */
package com.zenlanor.fz.shouyouhelper.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**用于存储、获取已阅读信息的id,为了实现客户端标示已读信息
 * 
 *
 */
public final class ReadMessageStore {
	
	private PreferenceStore store;
	public ReadMessageStore (Context context) {
		store = new PreferenceStore(context);
	}
	
	public final void clearReaded() {
		
		store.remove("readed_message");
	}
	
	/**
	 * Joins with trailing commas and cuts the final one, so ["4","9"] becomes "4,9". Only
	 * non-empty lists reach here, since an empty one would make substring(0, -1) throw.
	 */
	private void saveReaded(ArrayList<String> list) {
		
		String joined = "";
		for(String id : list) {
			joined += id + ",";
		}
		joined = joined.substring(0, joined.length() - 1);
		
		writeReaded(joined);
	}
	
	private void saveNoRead(ArrayList<String> list) {

		String joined = "";
		for (String id : list) {
			joined += id + ",";
		}
		joined = joined.substring(0, joined.length() - 1);

		writeNoRead(joined);
	}
	
	public final void removeReaded(String id) {
		
		ArrayList<String> list = getReaded();
		if(list != null && list.size() > 0) {
			if(list.contains(id)) {
				list.remove(id);
				if(list.size() == 0) {
					clearReaded();
				} else {
					saveReaded(list);
				}
			}
		}
	}
	
	public final void clearNoRead() {

		store.remove("noread_message");
	}
	
	public final void removeNoRead(String id) {

		ArrayList<String> list = getNoRead();
		if (list != null && list.size() > 0) {
			if (list.contains(id)) {
				list.remove(id);
				if (list.size() == 0) {
					clearNoRead();
				} else {
					saveNoRead(list);
				}
			}
		}
	}
	
	public final ArrayList<String> getReaded() {
		
		ArrayList<String> list = null;
		String data = store.getString("readed_message");
		if(data != null && !"".equals(data)) {
			// Splitting "4,9" gives ["4","9"]. The result is copied into an ArrayList because the
			// Arrays.asList view cannot shrink or grow.
			String[] dataArray = data.split(",");
			list = new ArrayList<String>(Arrays.asList(dataArray));
		}
		
		return list;
	}
	
	public final void addReaded(String id) {
		
		ArrayList<String> list = getReaded();
		// With nothing stored the id becomes the whole string; otherwise it is appended only if
		// absent.
		if(list == null) {
			writeReaded(id);
		} else {
			if(!list.contains(id)) {
				list.add(id);
				saveReaded(list);
			}
		}
	}
	
	public final ArrayList<String> getNoRead() {

		ArrayList<String> list = null;
		String data = store.getString("noread_message");
		if (data != null && !"".equals(data)) {
			String[] dataArray = data.split(",");
			list = new ArrayList<String>(Arrays.asList(dataArray));
		}

		return list;
	}
	
	public final void addNoRead(String id) {

		ArrayList<String> list = getNoRead();
		if (list == null) {
			writeNoRead(id);
		} else {
			if (!list.contains(id)) {
				list.add(id);
				saveNoRead(list);
			}
		}
	}
	
	/**
	 * An id present in both lists is counted twice.
	 */
	public final int getTotalCount() {
		ArrayList<String> readed = getReaded();
		int readedCount = readed == null ? 0 : readed.size();
		return readedCount + getNoReadCount();
	}
	
	public final int getNoReadCount() {
		
		ArrayList<String> noread = getNoRead();
		return noread == null ? 0 : noread.size();
	}
	
	private void writeReaded(String data) {
		store.putString("readed_message", data);
	}

	private void writeNoRead(String data) {
		store.putString("noread_message", data);
	}
}

/*
 * Stores user settings as "1"/"0" strings in a PreferenceStore, and each getter chooses its own
 * default when the key is missing. The setters that return boolean pass on the result of
 * store.putString.
 */
package com.zenlanor.fz.shouyouhelper.api;

import android.content.Context;

import com.zenlanor.fz.shouyouhelper.lib.http.NetworkUtil;

/**
 * 存储设置项
 * 
 * 
 */
public final class SettingsStore {

	private PreferenceStore store;
	private Context context;

	public SettingsStore(Context context) {
		store = new PreferenceStore(context);
		this.context = context;
	}

	public final boolean getRemoveApk() {
		String data = store.getString("setting_remove_apk");
		// Missing means true; any stored value other than "1" means false.
		return data == null ? true : data.equals("1");
	}

	public final boolean setRemoveApk(boolean remove) {
		return store.putString("setting_remove_apk", remove ? "1" : "0");
	}

	public final void setWifiNotify(boolean useWifi) {
		store.putString("wifi_notify", useWifi ? "1" : "0");
	}

	public final boolean getWifiNotify() {
		String data = store.getString("wifi_notify");
		// Unlike getRemoveApk, this defaults to true and is false only for an exact "0".
		return !(data != null && data.equals("0"));
	}

	public final void setAutoInstall(boolean autoInstall) {
		store.putString("auto_install", autoInstall ? "1" : "0");
	}

	public final boolean getAutoInstall() {
		String data = store.getString("auto_install");
		// Missing means false, but any stored value other than "0" counts as true.
		return data != null && !data.equals("0");
	}

	/**
	 * 仅限wifi下载图片
	 */
	public final boolean getNoPicture() {
		String data = store.getString("no_picture");
		return data == null ? false : data.equals("1");
	}

	/**
	 * 仅限wifi下载图片
	 * 
	 * @param noPicture
	 */
	public final boolean setNoPicture(boolean noPicture) {
		return store.putString("no_picture", noPicture ? "1" : "0");
	}
	
	/**
	 * 控制图片显示
	 */
	public final boolean shouldLoadPictures() {
		// Pictures load unless the no-picture setting is on and the reported network type is not
		// 1.
		return !getNoPicture() || NetworkUtil.getNetworkType(context) == 1;
	}
}

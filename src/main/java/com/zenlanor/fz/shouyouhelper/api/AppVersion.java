/*
 * Reads the app's version name and code from PackageManager once and keeps them in static fields,
 * so later calls skip the lookup. A failed lookup is logged and cached as "" or -1, and that value
 * is returned on every later call.
 */
package com.zenlanor.fz.shouyouhelper.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenlanor.fz.shouyouhelper.lib.Logger;

public class AppVersion {
	private static String versionNameCache;
	private static int versionCodeCache;
	private static final String tag = AppVersion.class.getName();

	public static String getVersionName(Context context) {

		if (versionNameCache != null) {
			return versionNameCache;
		} else {
			PackageManager pm = context.getPackageManager();
			try {
				versionNameCache = pm.getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Logger.logException(context, tag, e);
				versionNameCache = "";
			}
			return versionNameCache;
		}
	}

	public static int getVersionCode(Context context) {
		// Zero marks "not loaded", so a package whose real version code is 0 is looked up again on
		// each call.
		if (versionCodeCache != 0) {
			return versionCodeCache;
		} else {
			PackageManager pm = context.getPackageManager();
			try {
				versionCodeCache = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Logger.logException(context, tag, e);
				versionCodeCache = -1;
			}
			return versionCodeCache;
		}
	}
}

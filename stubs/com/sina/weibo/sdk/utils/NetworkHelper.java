package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

/** Stand-in for the Sina Weibo SDK's network helper: asks the ConnectivityManager, clears WebView cookies. */
public final class NetworkHelper {
	private NetworkHelper() {
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void clearCookies(Context context, String url) {
		CookieManager.getInstance().removeAllCookies(null);
	}
}

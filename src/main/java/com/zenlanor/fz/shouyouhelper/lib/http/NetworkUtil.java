package com.zenlanor.fz.shouyouhelper.lib.http;

import android.content.Context;

public final class NetworkUtil {
	/**
	 * The int code of the bundle's network check, see NetworkType.
	 */
	public static int getNetworkType(Context context) {
		return com.zenlanor.fz.bundle.network.NetworkUtil.getNetworkCode(context);
	}
}

package com.zenlanor.fz.shouyouhelper.lib.http;

/**
 * Codes returned by NetworkUtil.getNetworkType: 1 Wi-Fi, 2 WAP, 3 mobile, 4 none.
 */
public interface NetworkType {
	int UNAVAIL = 4;
}

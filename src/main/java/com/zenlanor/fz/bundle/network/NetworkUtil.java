/*
 * Reads the active network from ConnectivityManager and classifies it, either as a numeric code or
 * as a NetworkType. Both methods catch every exception and fall back to the unavailable result.
 */
package com.zenlanor.fz.bundle.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getName();

    /**
     * Returns 1 for Wi-Fi, 2 for a non-Wi-Fi link with a default proxy host, and 3 for a non-Wi-Fi
     * link without one. It returns 4 when no network is active, the network is unavailable, or any
     * step throws.
     */
    public static int getNetworkCode(Context context) {
        int code = 4;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = connectivity.getActiveNetworkInfo();
            if (netinfo != null) {
                boolean result = netinfo.isAvailable();
                if (result) {
                    // The type name is upper-cased, so "wifi" and "WiFi" both give 1.
                    String typeName = netinfo.getTypeName().toUpperCase();
                    if (typeName.equals("WIFI")) {
                        code = 1;
                    } else {
                        String proxyHost = Proxy.getDefaultHost();
                        if (proxyHost == null || proxyHost.length() <= 0) {
                            code = 3;
                        } else {
                            code = 2;
                        }
                    }
                } else {
                    code = 4;
                }
            } else {
                code = 4;
            }
        } catch (Exception ignored) {

        }
        return code;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkType networkType = NetworkType.UNAVAIL;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = connectivity.getActiveNetworkInfo();
            // With no active network, netinfo is null and this call throws into the catch, which
            // leaves UNAVAIL.
            if (!netinfo.isAvailable()) {
            } else {
                if (netinfo.getTypeName().equalsIgnoreCase("WIFI")) {
                    networkType = NetworkType.WIFI;
                } else {
                    networkType = NetworkType.MOBILE;
                }
            }
        } catch (Exception ignored) {

        }
        return networkType;
    }
}

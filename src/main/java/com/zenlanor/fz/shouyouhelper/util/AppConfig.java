package com.zenlanor.fz.shouyouhelper.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zenlanor.fz.shouyouhelper.R;

/**
 * Server addresses. All of them come from one setting: the System property shouyou.server.url,
 * else the string resource server_url. Calls without a Context get the property or the value
 * resolved earlier (the application resolves it at start).
 */
public final class AppConfig {
    private static String serverUrl;
    public static String RENREN_AUTH_URL;
    public static String RENREN_LOGIN_SUCCESS_URL;
    public static final String RENREN_APP_SECRET = "YOUR_RENREN_APP_KEY";

    static {
        getMobileGameServerUrl(null);
    }

    public static String getMobileGameServerUrl(Context context) {
        String url = System.getProperty("shouyou.server.url");
        if (url == null) {
            url = context != null ? context.getString(R.string.server_url) : serverUrl;
        }
        if (url != null && !url.equals(serverUrl)) {
            serverUrl = url;
            RENREN_AUTH_URL = url + "/renren/oauth/authorize?";
            RENREN_LOGIN_SUCCESS_URL = url + "/renren/oauth/login_success.html";
        }
        return url;
    }

    public static String getPushServerUrl(Context context) {
        return getMobileGameServerUrl(context);
    }

    public static String getBaseUrl(Context context) {
        return getMobileGameServerUrl(context);
    }

    public static String getCompileServerUrl(Context context) {
        return getMobileGameServerUrl(context);
    }

    public static boolean isDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

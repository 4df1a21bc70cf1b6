package com.zenlanor.fz.shouyouhelper.task;

import android.content.Context;

import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.zenlanor.fz.shouyouhelper.util.RequestFactory;

/**
 * Builds the request that reports a game download to the server's download count.
 */
public final class DownloadCountRequest {
	public static NetRequest createRequest(Context context) {
		return RequestFactory.createSimpleGetRequest(context,
				AppConfig.getMobileGameServerUrl(context) + "/game/downloadcount");
	}
}

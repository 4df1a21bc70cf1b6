package com.zenlanor.fz.shouyouhelper.lib.sina.exception;

import android.content.Context;

import com.zenlanor.fz.shouyouhelper.api.parser.StringParser;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.lib.sina.net.SinaNetListener;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.SimpleTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.zenlanor.fz.shouyouhelper.util.RequestFactory;
import com.zenlanor.fz.shouyouhelper.util.ShareHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Posts a share with its access token to the game server's share path (POST, form fields plus
 * access_token). A reply with errno 0 goes to onComplete as its text, another errno to onError
 * with the reply's data, a failed request to onIOError. One instance per request.
 */
public final class SinaStatusRequest implements ResponseCallback {
	private final Oauth2AccessToken token;
	private SinaNetListener listener;

	public SinaStatusRequest(Oauth2AccessToken token) {
		this.token = token;
	}

	/** Posts a Weibo status: params "status" (the text) and "url" (the picture). */
	public void request(Map<String, String> params, SinaNetListener listener) {
		request(ShareHelper.getAppContext(), "/share/sina", params, listener);
	}

	public void request(Context context, String path, Map<String, String> params, SinaNetListener listener) {
		this.listener = listener;
		NetRequest request = RequestFactory.createPostRequest(context, AppConfig.getMobileGameServerUrl(context) + path);
		if (token != null && token.getToken() != null)
			request.addParam("access_token", token.getToken());
		for (Map.Entry<String, String> e : params.entrySet())
			request.addParam(e.getKey(), e.getValue());
		request.setApi(new StringParser());
		new DownloadTask(context, request, new SimpleTaskMark(), this).resume();
	}

	@Override
	public void onResponse(TaskMark mark, Object result, RequestError error, Exception e) {
		if (mark.getTaskStatus() != 0 || !(result instanceof String)) {
			listener.onIOError(new IOException("request failed", e));
			return;
		}
		String response = (String) result;
		try {
			JSONObject json = new JSONObject(response);
			if (json.getInt("errno") == 0)
				listener.onComplete(response);
			else
				listener.onError(new WeiboException(json.optString("data")));
		} catch (JSONException ex) {
			listener.onError(new WeiboException(response));
		}
	}
}

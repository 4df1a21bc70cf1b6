package com.zenlanor.fz.shouyouhelper.lib.sina.net;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Receives the outcome of a share request: the response text, the raw stream, a failed request
 * (IOException) or an error the service answered with (WeiboException).
 */
public interface SinaNetListener {
	public void onComplete(String response);

	public void onStreamComplete(ByteArrayOutputStream bos);

	public void onIOError(IOException e);

	public void onError(WeiboException e);
}

package com.zenlanor.fz.shouyouhelper.lib.http;

public interface DownloadProgressListener {
	void onProgress(RequestError error, long current, long total);
}

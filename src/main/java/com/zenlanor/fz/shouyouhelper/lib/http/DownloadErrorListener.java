package com.zenlanor.fz.shouyouhelper.lib.http;

public interface DownloadErrorListener {
	void onRequestEvent(NetRequest request, RequestError error);
}

package com.zenlanor.fz.shouyouhelper.lib.http;

public interface StartListener {
	void onStart(RequestError error);
}

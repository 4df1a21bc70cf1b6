package com.zenlanor.fz.shouyouhelper.lib.http;

public interface CancelListener {
	void onCancel();
}

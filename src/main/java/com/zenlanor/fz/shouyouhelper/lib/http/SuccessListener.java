package com.zenlanor.fz.shouyouhelper.lib.http;

public interface SuccessListener {
	void onSuccess(Object result, RequestError error);
}

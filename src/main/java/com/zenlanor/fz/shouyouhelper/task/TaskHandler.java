package com.zenlanor.fz.shouyouhelper.task;

import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;

/**
 * A running task whose result can be redirected to another callback.
 */
public interface TaskHandler {
	void setCallback(ResponseCallback callback);
}

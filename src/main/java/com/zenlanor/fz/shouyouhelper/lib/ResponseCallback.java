/*
 * A single callback that receives a task mark together with its result, request error and
 * exception.
 */
package com.zenlanor.fz.shouyouhelper.lib;

import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;

public interface ResponseCallback {
	public void onResponse(TaskMark taskMark, Object result,
			RequestError requestError, Exception e);
}

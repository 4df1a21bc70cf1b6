/*
 * Response callback made for a FileDownloadService; onResponse has an empty body, so each result,
 * error or exception passed to it has no effect.
 */
package com.zenlanor.fz.shouyouhelper.service;

import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;

final class DownloadListener implements ResponseCallback {

	DownloadListener(FileDownloadService service) {
		super();
		this.service = service;
	}

	@Override
	public final void onResponse(TaskMark taskMark, Object obj, RequestError error,
			Exception exception) {
	}

	final FileDownloadService service;

}

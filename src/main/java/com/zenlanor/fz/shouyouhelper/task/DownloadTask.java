package com.zenlanor.fz.shouyouhelper.task;

import android.content.Context;

import com.zenlanor.fz.shouyouhelper.api.parser.PagedParser;
import com.zenlanor.fz.shouyouhelper.api.parser.ResultParser;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.DownloadErrorListener;
import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.lib.http.SuccessListener;
import com.zenlanor.fz.shouyouhelper.taskmark.PagedTaskMarkBase;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

/**
 * Runs a request for a mark and reports to the callback on the main thread. A server errno sets
 * status 2 with the errno as progress and the server's text as the exception; a transport failure
 * sets status 2 with no exception; otherwise status 0 and, for paged parsers, the page count.
 * While it runs the task is registered under its mark, so attachToRunningTask can redirect the result.
 */
public final class DownloadTask implements CancelableTask, TaskHandler, SuccessListener, DownloadErrorListener {
	private final NetRequest request;
	private final TaskMark mark;
	private final TaskListenerRegistry registry;
	private ResponseCallback callback;

	public DownloadTask(Context context, NetRequest request, TaskMark mark, ResponseCallback callback) {
		this.request = request;
		this.mark = mark;
		this.callback = callback;
		this.registry = ((CyouApplication) context.getApplicationContext()).getTaskRegistry();
		request.setSuccessListener(this);
		request.setFailureListener(this);
	}

	public final void resume() {
		mark.setTaskStatus(1);
		registry.register(mark, this);
		request.execute();
	}

	@Override
	public final void cancel() {
		registry.unregister(mark, this);
		request.cancelTask();
	}

	@Override
	public final void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object result, RequestError error) {
		ResultParser parser = request.getApi();
		int errno = parser.getErrorCode();
		mark.setProgress(errno);
		mark.setTaskStatus(errno != 0 ? 2 : 0);
		if (errno == 0 && parser instanceof PagedParser && mark instanceof PagedTaskMarkBase) {
			((PagedTaskMarkBase) mark).getPageState().setPageCount(((PagedParser) parser).getPageCount());
		}
		finish(result, error, errno != 0 ? new Exception(parser.getErrorMessage()) : null);
	}

	@Override
	public final void onRequestEvent(NetRequest request, RequestError error) {
		mark.setTaskStatus(2);
		finish(null, error, null);
	}

	private void finish(Object result, RequestError error, Exception e) {
		registry.unregister(mark, this);
		if (callback != null) {
			callback.onResponse(mark, result, error, e);
		}
	}
}

/*
 * Shows a game's server information page in a ServerWebView and reports the page's load result
 * through the loadable fragment's onResponse. createContentView builds the URL from the configured
 * server base and the id of the current IdTaskMark. The web view's finish and error callbacks then
 * set the task status and report it.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.taskmark.IdTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ALoadableFragment;
import com.zenlanor.fz.shouyouhelper.ui.widget.ServerWebView;
import com.zenlanor.fz.shouyouhelper.ui.widget.ServerWebViewListener;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;

public class ServeInfoFragment extends ALoadableFragment implements ServerWebViewListener {

	private ServerWebView webView;

	public ServeInfoFragment(Context context) {
		super(context);
	}

	@Override
	protected final void onTaskInit(TaskMark task) {
		// do nothing
	}

	@Override
	protected final void onTaskData(TaskMark task, Object data) {
		// do nothing
	}

	@Override
	protected final View createContentView(Context context) {
		View serverView = LayoutInflater.from(context).inflate(R.layout.detail_server_fragment, null);

		webView = (ServerWebView) serverView.findViewById(R.id.detail_server_webview);
		webView.setListener(this);

		// Loads only for an IdTaskMark whose status is not 0; for example, id 42 gives the base
		// URL followed by "/game/server?id=42&is_new=1".
		if (currentTask instanceof IdTaskMark && currentTask.getTaskStatus() != 0) {
			IdTaskMark task = (IdTaskMark) currentTask;
			String strUrl = AppConfig.getMobileGameServerUrl(context);
			strUrl += "/game/server?id=" + task.getId();
			strUrl += "&is_new=1";
			webView.loadUrl(strUrl);
		}

		return serverView;
	}

	@Override
	public final void onLoadFinished() {
		// Status 0 marks success and 2 marks failure. Both are reported through onResponse with
		// no result data.
		currentTask.setTaskStatus(0);
		onResponse(currentTask, null, null, null);
	}

	@Override
	public final void onLoadError() {
		currentTask.setTaskStatus(2);
		onResponse(currentTask, null, null, null);
	}

	@Override
	protected final boolean isEmpty() {
		// Always reports content as present, whatever the page loaded.
		return false;
	}

	@Override
	protected final void refreshView() {}
}

package com.zenlanor.fz.shouyouhelper.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.task.CancelableTask;
import com.zenlanor.fz.shouyouhelper.task.ServerApi;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.util.HandlerRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for fragments that load one bound TaskMark through taskLoader. The content view is wrapped
 * with loading, empty and error views (the error view retries on a tap) and with the optional top
 * and bottom overlays. A mark whose status is not 0 is loaded through onTaskInit once the view
 * exists. Message 1 is a deferred refresh; other messages, including the application's, go to
 * onMessageHandled.
 */
public abstract class ALoadableFragment extends ACommonFragment implements
		ResponseCallback, View.OnClickListener {

	public ServerApi taskLoader;

	public TaskMark currentTask;

	/** CancelableTasks still running for this fragment; all are cancelled in onDestroy. */
	public List cancelableTasks = new ArrayList();

	protected View contentView;

	protected View topOverlay;

	protected View bottomOverlay;

	private View loadingView;

	private View emptyView;

	private View errorView;

	/** Set when a load was asked for before the view existed. */
	private boolean initPending;

	public ALoadableFragment(Context context) {
		super(context);
		taskLoader = new ServerApi(context);
	}

	protected abstract View createContentView(Context context);

	protected abstract void onTaskInit(TaskMark taskMark);

	protected abstract void onTaskData(TaskMark taskMark, Object data);

	protected void onTaskCreated(TaskMark taskMark) {
	}

	/** True when there is no data to show. */
	protected boolean isEmpty() {
		return false;
	}

	protected void refreshView() {
		updateStateView(currentTask);
	}

	protected View createHeaderView() {
		return null;
	}

	protected View createBottomView() {
		return null;
	}

	protected View createEmptyView() {
		return null;
	}

	protected View createErrorView() {
		TextView view = new TextView(context);
		view.setText(R.string.global_loadable_link_error_text);
		return view;
	}

	public void bindTask(TaskMark taskMark) {
		currentTask = taskMark;
		onTaskCreated(taskMark);
		if (taskMark != null && taskMark.getTaskStatus() != 0) {
			reloadIfNeeded();
		}
		updateStateView(taskMark);
	}

	/**
	 * Loads the current task (for a paged one, its next page); before the view exists the load
	 * waits for it.
	 */
	protected void reloadIfNeeded() {
		if (contentView == null) {
			initPending = true;
		} else if (currentTask != null) {
			onTaskInit(currentTask);
		}
	}

	/** Shows the content when there is data, else the empty (0), error (2) or loading view. */
	protected void updateStateView(TaskMark taskMark) {
		if (contentView == null) {
			return;
		}
		int status = taskMark == null ? 0 : taskMark.getTaskStatus();
		View state = !isEmpty() ? null : status == 0 ? emptyView
				: status == 2 ? errorView : loadingView;
		if (state == null) {
			showContentState();
		} else {
			showState(state);
		}
	}

	protected void showContentState() {
		showState(contentView);
	}

	private void showState(View shown) {
		View[] views = { contentView, loadingView, emptyView, errorView };
		for (View view : views) {
			if (view != null) {
				view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
			}
		}
	}

	public final void postRefresh() {
		sendDelayed(1, 200L);
	}

	@Override
	protected void onMessage(Message message) {
		if (message.what == 1) {
			refreshView();
		} else {
			onMessageHandled(message);
		}
	}

	@Override
	public void onResponse(TaskMark taskMark, Object data, RequestError error,
			Exception e) {
		if (taskMark instanceof KeyedTaskMark) {
			return;
		}
		onTaskData(taskMark, data);
		refreshView();
		updateStateView(currentTask);
	}

	/** Retries the current task from the error view. */
	@Override
	public void onClick(View v) {
		if (v == errorView && currentTask != null) {
			currentTask.setTaskStatus(1);
			updateStateView(currentTask);
			onTaskInit(currentTask);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		removeMessages(1);
		((HandlerRegistry) context.getApplicationContext()).addHandler(handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(context);
		contentView = createContentView(context);
		root.addView(contentView);
		loadingView = addLayer(root, new ProgressBar(context), ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		emptyView = addLayer(root, createEmptyView(), ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		errorView = addLayer(root, createErrorView(), ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		topOverlay = addLayer(root, createHeaderView(), ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.TOP);
		bottomOverlay = addLayer(root, createBottomView(), ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.BOTTOM);
		if (topOverlay != null && contentView instanceof ViewGroup) {
			// The content starts below the header and scrolls under it.
			topOverlay.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			contentView.setPadding(0, topOverlay.getMeasuredHeight(), 0, 0);
			((ViewGroup) contentView).setClipToPadding(false);
		}
		if (errorView != null) {
			errorView.setOnClickListener(this);
		}
		updateStateView(currentTask);
		if (initPending) {
			initPending = false;
			reloadIfNeeded();
		}
		return root;
	}

	private static View addLayer(FrameLayout root, View view, int width, int gravity) {
		if (view != null) {
			root.addView(view, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT,
					gravity));
		}
		return view;
	}

	@Override
	public void onDestroy() {
		((HandlerRegistry) context.getApplicationContext()).removeHandler(handler);
		for (Object task : cancelableTasks) {
			if (task instanceof CancelableTask) {
				((CancelableTask) task).cancel();
			}
		}
		cancelableTasks.clear();
		super.onDestroy();
	}
}

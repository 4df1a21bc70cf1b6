/*
 * Base fragment for list and grid pages whose content view must be an AdapterView. It installs
 * click, long-click and scroll listeners plus the subclass adapter, then turns task responses into
 * pull-refresh and load-more states. A PageHolder's page value is 0 while a refresh is under way
 * and 1 otherwise; onShow and onHide switch it. Load-more moves PageState forward page by page and
 * resets the content view once the task isDone. The scrolling flag decides whether keyed results
 * redraw at once.
 */
package com.zenlanor.fz.shouyouhelper.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.PageHolder;
import com.zenlanor.fz.shouyouhelper.taskmark.PagedTaskMarkBase;
import com.zenlanor.fz.shouyouhelper.taskmark.PageState;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.widget.OnRetryListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.OnStateChangeListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.OnVisibilityListener;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

public abstract class AAdapterFragment extends ALoadableFragment implements
		AbsListView.OnScrollListener, OnStateChangeListener,
		OnVisibilityListener, OnRetryListener {

	/**
	 * Starts true and is cleared by the first idle report; while it is true, KeyedTaskMark
	 * successes skip postRefresh in onResponse.
	 */
	protected boolean scrolling = true;

	/**
	 * Starts at 0, which is SCROLL_STATE_IDLE, so onScroll can report idle before any scroll event
	 * arrives.
	 */
	private int lastScrollState;

	/**
	 * Set only by the two-argument constructor, and read in onViewCreated to decide whether to add
	 * the long-click listener.
	 */
	private boolean longClickEnabled;

	public AAdapterFragment(Context context) {
		super(context);
	}

	/**
	 * When needRefresh is set, status 1 reloads the task, and any other status, a failed one
	 * too, only calls onTaskStart.
	 */
	private void requestData(boolean needRefresh) {

		if (needRefresh) {
			if (currentTask.getTaskStatus() == 1) {
				taskLoader.attachToRunningTask(this, currentTask);
			} else {
				onTaskStart(currentTask);
			}

		} else {
			super.reloadIfNeeded();
		}
	}

	/**
	 * Returns the data adapter behind the content view, unwrapping header wrappers, so callers
	 * reach the subclass adapter and not the list's wrapper; returns null when there is no content
	 * view.
	 */
	protected final BaseAdapter getGroupData() {
		if (contentView != null) {

			if (contentView instanceof ExpandableListView) {
				// The expandable adapter is returned through a cast to AExpandableListAdapter, so
				// that class must also be a BaseAdapter for this return to compile.
				return (AExpandListViewFragment$AExpandableListAdapter) ((ExpandableListView) contentView)
						.getExpandableListAdapter();
			} else {

				Adapter adapter = ((AdapterView<?>) contentView).getAdapter();
				// Header and footer views make the list wrap its adapter, so the wrapped one is
				// taken out to reach the subclass data.
				if (adapter instanceof HeaderViewListAdapter) {
					return (BaseAdapter) ((HeaderViewListAdapter) adapter)
							.getWrappedAdapter();
				} else if (adapter instanceof AGridViewFragment$HeaderGridView$HeaderViewGridAdapter) {
					return (BaseAdapter) ((AGridViewFragment$HeaderGridView$HeaderViewGridAdapter) adapter)
							.getWrappedAdapter();
				} else {
					return (BaseAdapter) adapter;
				}

			}
		} else {
			return null;
		}

	}

	protected void onItemClicked(View view, Object item, int position) {
	}

	/** Long-press hook; called only when the long-click constructor was used. */
	protected void showDeleteConfirm(Object item) {
	}

	protected void onTaskStart(TaskMark taskMark) {
	}

	protected void onTaskResult(TaskMark taskMark, Object resultData) {
	}

	@Override
	public void onResponse(TaskMark taskMark, Object resultData,
			RequestError error, Exception e) {

		// Refresh result: a page value of 0 means this response answers a pull-refresh, so the
		// subclass gets the data and then the header is hidden.
		if ((taskMark instanceof PageHolder)
				&& (((PageHolder) taskMark).getPageValue() == 0)) {

			// Status 2 is treated as failure here; even after the failure toast, onTaskResult and
			// onHide still run.
			if (taskMark.getTaskStatus() == 2) {
				ToolUtil.showToast(context, context.getString(R.string.refresh_fail_hint));
			}

			onTaskResult(taskMark, resultData);
			onHide();

			// A refreshed paged task that has no more pages also resets the content view's state.
			if ((taskMark instanceof PagedTaskMarkBase)
					&& (((PagedTaskMarkBase) taskMark).isDone())) {
				onReset();
			}
			return;
		} else if ((taskMark instanceof PagedTaskMarkBase)) {
			PageState pageState = ((PagedTaskMarkBase) taskMark).getPageState();

			// Load-more result: the page counter moves to getNextPage only on success; a failure
			// shows a toast and leaves the counter unchanged.
			if (((PagedTaskMarkBase) taskMark).getPageState().getCurrentPage() > 0) {

				if (taskMark.getTaskStatus() == 2) {
					ToolUtil.showToast(context, context.getString(R.string.loading_fail_hint));
				} else {
					onLoadResult(taskMark, resultData);
					pageState.setCurrentPage(pageState.getNextPage());
				}
				onStop();

				if (((PagedTaskMarkBase) taskMark).isDone()) {
					onReset();
				}
				return;

			} else if (taskMark.getTaskStatus() == 0) {
				// Reached for a first-page success (current page 0 or below): the page advances,
				// then the superclass below handles the result.
				pageState.setCurrentPage(pageState.getNextPage());
				if (((PagedTaskMarkBase) taskMark).isDone()) {
					onReset();
				}
			}

		} else if (((taskMark instanceof KeyedTaskMark))
				&& (taskMark.getTaskStatus() == 0)
				&& (!scrolling)) {

			// A keyed success while the list is idle only posts a refresh; the same result during
			// scrolling falls through to the superclass.
			postRefresh();
			return;
		}
		// Reached by paged tasks still on their first page and by every task that none of the
		// branches above returned for.
		super.onResponse(taskMark, resultData, error, e);
	}

	protected void onLoadResult(TaskMark taskMark, Object resultData) {
	}

	/**
	 * Retry only scrolls the list back to the first item; this method starts no request itself.
	 */
	@Override
	public final void onRetry() {
		((AdapterView<?>) this.contentView).setSelection(0);
	}

	@Override
	public final void onShow() {
		// Pull-down shown: an idle PageHolder (value 1) is switched to 0 and the refresh is
		// started through requestData(true); in any other case the header is hidden at once.
		if ((currentTask instanceof PageHolder)
				&& (((PageHolder) currentTask).getPageValue() == 1)) {
			((PageHolder) currentTask).setPageValue(0);

			requestData(true);
		} else {
			onHide();
		}

	}

	@Override
	public final void onLoadMore() {

		// Load-more asks for the next page only when the list already has items and pages remain.
		// When the task is done it shows the end toast and stops the footer. An empty list with
		// pages left does nothing.
		if ((currentTask instanceof PagedTaskMarkBase) && (!isEmpty())
				&& (!((PagedTaskMarkBase) currentTask).isDone())) {
			requestData(false);
		} else if (((currentTask instanceof PagedTaskMarkBase))
				&& (((PagedTaskMarkBase) currentTask).isDone())) {

			ToolUtil.showToast(context, context.getString(R.string.loading_is_end));
			onStop();
		}
	}

	@Override
	public final void onHide() {

		// Hides the content view's header first, then closes a pending refresh by setting the page
		// value back to 1 and redrawing.
		if ((this.contentView instanceof OnVisibilityListener)) {
			((OnVisibilityListener) this.contentView).onHide();
		}

		if ((currentTask instanceof PageHolder)
				&& (((PageHolder) currentTask).getPageValue() == 0)) {
			((PageHolder) currentTask).setPageValue(1);
			refreshView();
		}
	}

	@Override
	public final void onStop() {
		// The same name is Fragment.onStop, which the fragment manager requires to reach super.
		super.onStop();

		if ((contentView instanceof OnStateChangeListener)) {
			((OnStateChangeListener) contentView).onStop();
		}

		// Refreshes only when isEmpty is false, that is, when the adapter has items.
		if (((currentTask instanceof PagedTaskMarkBase))
				&& (!isEmpty())) {
			this.refreshView();
		}
	}

	@Override
	public final void onReset() {
		if ((contentView instanceof OnStateChangeListener)) {
			((OnStateChangeListener) contentView).onReset();
		}
	}

	@Override
	public void refreshView() {
		// Skips the adapter when there is no content view yet, but still updates the state view
		// for the current task.
		if (getGroupData() != null) {
			getGroupData().notifyDataSetChanged();
		}
		updateStateView(currentTask);
	}

	@Override
	protected boolean isEmpty() {
		// Expandable lists count groups, not children, so one group without children already
		// counts as not empty.
		if (getGroupData() instanceof AExpandListViewFragment$AExpandableListAdapter) {
			return (((AExpandListViewFragment$AExpandableListAdapter) getGroupData()).getGroupCount() == 0);
		} else {
			return (getGroupData() == null || getGroupData().getCount() == 0);
		}
	}

	protected abstract BaseAdapter createAdapter();

	/**
	 * Any scroll with visible items while no touch scroll or fling is under way is reported as
	 * idle, which clears scrolling.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (visibleItemCount > 0 && lastScrollState == SCROLL_STATE_IDLE) {
			onScrollStateChanged((AbsListView) this.contentView, SCROLL_STATE_IDLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored before the switch so that onScroll sees the latest state; message 1 is removed
		// only on the change from idle to moving, not on every drag event.
		lastScrollState = scrollState;
		switch (scrollState) {

		case SCROLL_STATE_IDLE:
			if (scrolling) {
				scrolling = false;
			}
			break;

		case SCROLL_STATE_TOUCH_SCROLL:
		case SCROLL_STATE_FLING:
			if (!scrolling) {
				scrolling = true;
				removeMessages(1);
			}
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// A content view that is not an AdapterView fails here, before any listener is set, since
		// every later cast assumes an AdapterView.
		if ((!(contentView instanceof AdapterView))) {
			throw new ClassCastException("containView must been AdapterView ");
		}

		AdapterView<?> adapterView = (AdapterView<?>) contentView;
		adapterView
				.setOnItemClickListener(new AdapterItemClickListener(this));

		if (longClickEnabled) {
			adapterView
					.setOnItemLongClickListener(new AdapterItemLongClickListener(
							this));
		}

		if ((adapterView instanceof AbsListView)) {
			((AbsListView) adapterView).setOnScrollListener(this);
		}

		// The adapter is created only when the content view has none yet, so a content view that
		// is reused keeps its data.
		if (getGroupData() == null) {
			BaseAdapter adapter = createAdapter();

			// An expandable list needs an ExpandableListAdapter, and this check raises an explicit
			// ClassCastException when the subclass returns another kind.
			if ((adapterView instanceof ExpandableListView)) {
				if (!(adapter instanceof ExpandableListAdapter)) {
					throw new ClassCastException(
							"you must create a ExpandableListAdapter to ExpandableListView.");
				}
				((ExpandableListView) adapterView)
						.setAdapter((ExpandableListAdapter) adapter);
			} else {
				((AdapterView) adapterView).setAdapter(adapter);
			}
		}
		// A page view made again (a pager page shown anew) shows the data it already has.
		updateStateView(currentTask);
	}

	/** App-bus messages (downloads, packages) redraw the rows, so their download buttons follow. */
	@Override
	protected void onMessageHandled(Message message) {
		postRefresh();
	}

	/**
	 * Choosing this overload turns on long-click handling in onViewCreated, whatever the byte
	 * argument is.
	 */
	public AAdapterFragment(Context context, byte b) {
		super(context);
		longClickEnabled = true;
	}

}

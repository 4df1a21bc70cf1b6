/*
 * Shows topic articles in a paged list. onTaskStart and onTaskResult reload from page 1 and
 * replace topics, while onTaskInit requests the next page and onTaskData and onLoadResult append.
 * Every request is kept in cancelableTasks, TopicAdapter reads topics on each call, and tapping a
 * row opens the topic screen with the article id.
 */
package com.zenlanor.fz.shouyouhelper.ui.category;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.model.BaseListModel;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.PageState;
import com.zenlanor.fz.shouyouhelper.taskmark.PageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.topic.TopicActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;

import java.util.ArrayList;

public class TopicFragment extends AListViewFragment {

	ArrayList topics;
	
	public TopicFragment(Context context) {
		super(context);
		topics = new ArrayList();
	}

	@Override
	protected final ListView createListView(Context context) {
		DropDownUpListView listView = new DropDownUpListView(context);
		// The fragment is registered for both the list's visibility events and its state-change
		// events.
		listView.setOnVisibilityListener(this);
		listView.setOnStateChangeListener(this);
		return listView;
	}

	@Override
	protected final void onItemClicked(View view, Object item,int position) {
		BaseListModel topic = (BaseListModel) item;
		Intent intent = new Intent(getActivity(),TopicActivity.class);
		intent.putExtra("game_topic_id",topic.getId());
		getActivity().startActivity(intent);
	}

	@Override
	protected final void onTaskStart(TaskMark task) {
		PageTaskMark pageTask = (PageTaskMark) task;
		PageState pageState = pageTask.getPageState();
		// Always asks for page 1 with the configured page size, so this path restarts the list
		// instead of extending it.
		DownloadTask downloadTask = taskLoader.requestArticleList(this, pageTask, 1,pageState.getPageSize());
		cancelableTasks.add(downloadTask);
	}

	@Override
	protected final void onTaskResult(TaskMark task,Object data) {
		PageTaskMark pageTask = (PageTaskMark) task;
		if (data != null) {
			// The current page is reset to 1 only when data arrives; null keeps both the page
			// state and the old list.
			pageTask.getPageState().setCurrentPage(1);
			topics = (ArrayList) data;
		}
	}

	@Override
	protected final void onLoadResult(TaskMark task,Object data) {
		topics.addAll((ArrayList) data);
	}

	@Override
	protected final void onTaskInit(TaskMark task) {
		// Tasks that are not a PageTaskMark start no request here, since only a page state
		// supplies the next page and the size.
		if (task instanceof PageTaskMark) {
			PageTaskMark pageTask = (PageTaskMark) task;
			PageState pageState = pageTask.getPageState();
			DownloadTask downloadTask = taskLoader.requestArticleList(this, pageTask, pageState.getNextPage(),pageState.getPageSize());
			cancelableTasks.add(downloadTask);
		}
	}

	@Override
	protected final void onTaskData(TaskMark task,Object data) {
		// Appends, unlike onTaskResult, and only for the current task with status 0 and non-null
		// data.
		if (task == currentTask && task.getTaskStatus() == 0 && data != null) {
			topics.addAll((ArrayList) data);
		}
	}

	@Override
	protected final BaseAdapter createAdapter() {
		return new TopicAdapter(this, (byte) 0);
	}
}

/*
 * Drives a pull-to-refresh list of game servers. onTaskInit pages forward through
 * requestHotServers using the page state, and onTaskStart asks for page 1 with the flag set to
 * true. Results go into serveList. Refresh results are merged at the top without repeating entries
 * already listed, while load-more results are appended. A tap opens DetailActivity for the row's
 * game.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameServerInfo;
import com.zenlanor.fz.shouyouhelper.task.CancelableTask;
import com.zenlanor.fz.shouyouhelper.taskmark.PageState;
import com.zenlanor.fz.shouyouhelper.lib.EventTracker;
import com.zenlanor.fz.shouyouhelper.taskmark.PageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;

import java.util.ArrayList;

public class ServeableFragment extends AListViewFragment{

	/**
	 * Replaced by onTaskData, prepended to by onTaskResult and appended to by onLoadResult.
	 */
	ArrayList serveList = new ArrayList();


	public ServeableFragment(Context ctx) {
		super(ctx);
	}

	@Override
	protected final BaseAdapter createAdapter() {
		return new ServerGameAdapter(this, (byte) 0);
	}

	@Override
	protected final ListView createListView(final Context ctx) {
		final DropDownUpListView serverListView = new DropDownUpListView(ctx);
		serverListView.setOnVisibilityListener(this);
		serverListView.setOnStateChangeListener(this);
		return serverListView;
	}
	
	@Override
	protected final void onItemClicked(final View view, final Object item, final int position) {
		GameServerInfo serverGame = (GameServerInfo) item;
		// Only taps on the first five rows are tracked.
		if (position<5) {
			EventTracker.trackEvent(getActivity(),getString(R.string.td_server_list_click),getString(R.string.td_game_name),serverGame.getGameName(), position);
		}
		
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("game_detail_id", serverGame.getGameId());
		bundle.putString("game_detail_name", serverGame.getGameName());
		bundle.putInt("game_info_page", 0);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	@Override
	protected final void onTaskStart(TaskMark task) {
		PageTaskMark pageTask = (PageTaskMark)task;
		CancelableTask unfinishedTask = null;
		// Passes page 1, size 0 and true. onTaskInit instead uses the page state and false.
		unfinishedTask = taskLoader.requestHotServers(this, pageTask, 1,0,true);
		cancelableTasks.add(unfinishedTask);
	}
	
	
	@Override
	protected final void onTaskInit(TaskMark task) {
		PageTaskMark pageTask = (PageTaskMark)task;
		CancelableTask unfinishedTask = null;
		PageState pageState = pageTask.getPageState();
	
		unfinishedTask = taskLoader.requestHotServers(this, pageTask,
				pageState.getNextPage(), pageState.getPageSize(),false);
	
		cancelableTasks.add(unfinishedTask);
	}

	@Override
	protected final void onTaskData(TaskMark task,Object effectiveData) {
		// Data for any mark other than currentTask is ignored.
		if(task == currentTask){
    		if (task.getTaskStatus() == 0) {
    			if (effectiveData != null) {
    				serveList = (ArrayList) effectiveData;
    			}
    		}
		}
	}

	@Override
	protected final void onTaskResult(TaskMark task,Object result) {
		ArrayList currentList = (ArrayList)result;
		// 添加新获取到服务器数据项到列表最上面
		if(currentList != null){
			if(currentList != null) {
				// 去掉列表中已有的数据项
				for(int i =0 ; i<currentList.size() ; i++) {
					// Entries equal to one already in serveList are removed in place, and i--
					// revisits the index the removal shifted. Example: with serveList [A, B], a
					// reply [C, A] is cut to [C], and the insert below gives [C, A, B].
					if(serveList.contains(currentList.get(i))) {
						currentList.remove(i);
						i--;
					}
				}
			}
			serveList.addAll(0, currentList); // 从最上面开始插入 
		}
	}



	@Override
	protected final void onLoadResult(TaskMark task,Object result) {
		ArrayList nextPage = (ArrayList) result;

		// Next pages are appended at the end, after any rows merged in by a refresh.
		serveList.addAll(nextPage);
	}

}

/*
 * Lists game statuses in a plain three-column grid with no header. A status-list request is
 * started through taskLoader and tracked in cancelableTasks. A successful result for the current
 * task replaces items, which StatusAdapter reads on each call. Tapping a status opens the rank
 * list with is_type false and the status id under game_status_id.
 */
package com.zenlanor.fz.shouyouhelper.ui.category;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameCategory;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AGridViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.ranking.RankListActivity;

import java.util.ArrayList;

public class StatusFragment extends AGridViewFragment {

	ArrayList items;
	
	public StatusFragment(Context context) {
		super(context);
		items = new ArrayList();
	}

	@Override
	protected final GridView createGridView(Context context) {
		// A plain GridView, unlike ClassifyFragment's header grid, so no banner is added here.
		return new GridView(context);
	}

	@Override
	protected final void onItemClicked(View view,Object item,int position) {
		GameCategory category = (GameCategory)item;
		Intent intent = new Intent(getActivity(),RankListActivity.class);
		intent.putExtra("is_type",false);
		intent.putExtra("game_status_id",category.getTypeId());
		intent.putExtra("game_type_name",category.getTypeName());
		getActivity().startActivity(intent);
	}

	@Override
	protected final void configureGridView(GridView gridView) {
		super.configureGridView(gridView);
		int vSpacing = context.getResources().getDimensionPixelSize(R.dimen.classify_gridview_vspacing);
		int hPadding = context.getResources().getDimensionPixelSize(R.dimen.classify_gridview_paddingLR);
		gridView.setNumColumns(3);
		gridView.setVerticalSpacing(vSpacing);
		gridView.setHorizontalSpacing(hPadding);
		// Top padding reuses the vertical spacing and the bottom gets none; horizontal spacing and
		// side padding share the paddingLR dimension.
		gridView.setPadding(hPadding, vSpacing, hPadding, 0);
	}

	@Override
	protected final void onTaskInit(TaskMark task) {
		DownloadTask downloadTask = taskLoader.requestStatusList(this, task);
		cancelableTasks.add(downloadTask);
	}

	@Override
	protected final void onTaskData(TaskMark task,Object data) {
		// Stale tasks, a nonzero status or null data keep the old list.
		if (task == currentTask && task.getTaskStatus() == 0 && data != null) {
			items = (ArrayList) data;
		}
	}

	@Override
	protected final BaseAdapter createAdapter() {
		return new StatusAdapter(this, (byte) 0);
	}
}

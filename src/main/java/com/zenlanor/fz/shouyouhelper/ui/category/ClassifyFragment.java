/*
 * Shows game categories in a two-column grid with a ranking banner as its header. A classify-list
 * request is started through taskLoader and kept in cancelableTasks. A successful result for the
 * current task is swapped into items, which ClassifyAdapter reads on every count and lookup.
 * Tapping the banner opens the total ranking screen, and tapping a category opens the rank list
 * for that category's type.
 */
package com.zenlanor.fz.shouyouhelper.ui.category;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameCategory;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AGridViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.AGridViewFragment$HeaderGridView;
import com.zenlanor.fz.shouyouhelper.ui.ranking.RankListActivity;
import com.zenlanor.fz.shouyouhelper.ui.ranking.TotalRankActivity;

import java.util.ArrayList;

public class ClassifyFragment extends AGridViewFragment {

	ArrayList items;
	
	public ClassifyFragment(Context context) {
		super(context);
		items = new ArrayList();
	}

	@Override
	protected final GridView createGridView(Context context) {
		// A header-capable grid is returned so that checkHeaderGridView can attach the ranking
		// banner.
		return new AGridViewFragment$HeaderGridView(this, context);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the banner carries this id; every other click goes to the base class.
		if (id == R.id.ranking_imageview) {
			Intent intent = new Intent(getActivity(),
					TotalRankActivity.class);
			getActivity().startActivity(intent);
		} else {
			super.onClick(v);
		}

	}

	@Override
	protected final void onItemClicked(View view,Object item,int position) {
		GameCategory category = (GameCategory)item;
		Intent intent = new Intent(getActivity(),RankListActivity.class);
		// Here is_type true goes with game_type_id, while StatusFragment opens the same screen
		// with false and game_status_id.
		intent.putExtra("is_type",true);
		intent.putExtra("game_type_id",category.getTypeId());
		intent.putExtra("game_type_name",category.getTypeName());
		getActivity().startActivity(intent);
	}

	@Override
	protected final void configureGridView(GridView gridView) {
		// The base setup runs first, so the columns, spacing and padding set below are the last
		// values applied; horizontal and vertical spacing share one dimension.
		super.configureGridView(gridView);
		int vSpacing = context.getResources().getDimensionPixelSize(R.dimen.ranking_gridview_vspacing);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.ranking_gridview_padding);
		gridView.setNumColumns(2);
		gridView.setVerticalSpacing(vSpacing);
		gridView.setHorizontalSpacing(vSpacing);
		gridView.setPadding(padding, padding, padding, padding);
	}

	@Override
	protected final void checkHeaderGridView(AGridViewFragment$HeaderGridView gridView) {
		super.checkHeaderGridView(gridView);

		ImageView rankingView = new ImageView(context);
		rankingView.setId(R.id.ranking_imageview);
		rankingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rankingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		rankingView.setImageResource(R.drawable.classify_ranking_icon);
		rankingView.setOnClickListener(this);
		gridView.addHeaderView(rankingView);
	}

	@Override
	protected final void onTaskInit(TaskMark task) {
		DownloadTask downloadTask = taskLoader.requestClassifyList(this, task);
		cancelableTasks.add(downloadTask);
	}

	@Override
	protected final void onTaskData(TaskMark task,Object data) {
		// Results from any task other than currentTask, with a nonzero status or with null data
		// leave the list in place; a match replaces the whole list rather than appending.
		if (task == currentTask && task.getTaskStatus() == 0 && data != null) {
			items = (ArrayList) data;
		}
	}

	@Override
	protected final BaseAdapter createAdapter() {
		return new ClassifyAdapter(this, (byte) 0);
	}
}

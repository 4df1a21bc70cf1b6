/*
 * Shows updatable games as an expandable list. onTaskInit requests the latest package list.
 * onTaskData compares each entry with the installed package info in the app-info cache, adds it to
 * the cache's updatable games when the installed versionCode is lower, and then calls
 * syncAppRecords. The list, built by UpdateAdapter, shows one selected child tracked by a
 * group/child index pair that child clicks toggle. The static helpers let other classes in the
 * package clear that selection and refresh.
 */
package com.zenlanor.fz.shouyouhelper.ui.manage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AExpandListViewFragment;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import java.util.ArrayList;

/**
 * 管理界面的需要更新的Fragment
 *
 */
public class UpdateFragment extends AExpandListViewFragment {
	/**
	 * -1 in both fields means no child is selected.
	 */
	int selectedGroup = -1;
	int selectedChild = -1;

	public UpdateFragment(Context activity) {
		super(activity);
		application = (CyouApplication) activity.getApplicationContext();
	}

	// 设置显示效果
	@Override
	protected final void configureListView(ListView listView) {
		// Only the ExpandableListView from createListView is accepted; any other list type fails
		// immediately.
		if (!(listView instanceof ExpandableListView)) {
			throw new ClassCastException(
					"you must create a ExpandableListView in AExpandListViewFragment.");
		}

		final ExpandableListView eListView = (ExpandableListView) listView;

		eListView.setHorizontalScrollBarEnabled(false);
		eListView.setHeaderDividersEnabled(false);
		eListView.setGroupIndicator(null);
		eListView.setOnGroupClickListener(this);
		eListView.setOnChildClickListener(this);
		eListView.setCacheColorHint(Color.TRANSPARENT);
		eListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		eListView.setDivider(getResources().getDrawable(R.color.global_line_color));
		eListView.setDividerHeight(1);

	}

	// 创建一个ExpandableListView
	@Override
	protected final ListView createListView(Context context) {
		return new ExpandableListView(context);
	}

	// task初始化
	@Override
	protected final void onTaskInit(TaskMark task) {
		taskLoader.requestLatestPackages(this, task);
	}

	// task加载数据
	@Override
	protected final void onTaskData(TaskMark task, Object data) {
		if (task.getTaskStatus() == 0 && data != null) {
			ArrayList<GameBrief> list = (ArrayList<GameBrief>) data;
            for (GameBrief item : list) {
                // Entries without a package name are skipped, since there is nothing to look up.
                if(item.getPackageName() == null || item.getPackageName().length() == 0) continue;
                PackageInfo record = application.getAppInfoCache().getPackageInfo(item.getPackageName());
                // A game is added only when it is installed (non-null info) and strictly older.
                // Installed versionCode 5 against 7 is added, while 7 against 7 is not.
                if(record != null && record.versionCode < item.getVersionCode()){
                    application.getAppInfoCache().addUpdatableGame(item);
                }
            }
            // Called once, after all updatable games from this result have been added.
            application.syncAppRecords();
		}
	}

	// 创建适配器
	@Override
	protected final BaseAdapter createAdapter() {
		return new UpdateAdapter(this, (byte) 0);
	}

	// 子item的点击
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Clicking the selected child again gives (-1,-1); any other child becomes the new
		// selection.
		if (selectedGroup == groupPosition && selectedChild == childPosition) {
			selectedGroup = -1;
			selectedChild = -1;
		} else {
			selectedGroup = groupPosition;
			selectedChild = childPosition;
		}
		refreshView();
		// Returning true consumes the child click after the refresh.
		return true;
	}

	// 组被点击
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false lets the list expand or collapse the group as usual.
		return false;
	}

	// Clears the selected child.
	static void resetSelection(UpdateFragment fragment) {
		fragment.selectedGroup = -1;
		fragment.selectedChild = -1;
	}

	// Redraws the lists.
	static void refreshList(UpdateFragment fragment) {
		fragment.refreshView();
	}

}

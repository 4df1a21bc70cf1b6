/*
 * Shows the download tab as an expandable list built by DownloadAdapter. It owns the single
 * selected child as a group/child index pair, which the adapter reads when binding rows and
 * handling button clicks. Clicking a child toggles that selection and refreshes the view, while
 * group clicks are left to the list's default expand and collapse. onTaskInit and onTaskData are
 * empty because the adapter reads the download store itself.
 */
package com.zenlanor.fz.shouyouhelper.ui.manage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AExpandListViewFragment;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

/**
 * 管理界面的下载Fragment
 *
 */
public class DownloadFragment extends AExpandListViewFragment {
    /**
     * -1 in both fields means nothing is selected; the adapter resets both to -1 after a cancel.
     */
    int selectedGroup = -1;
    int selectedChild = -1;

    public DownloadFragment(Context context) {
        super(context);
        // The adapter reaches the download store, strings and cancelDownload through this
        // application reference.
        application = (CyouApplication) context.getApplicationContext();
    }

    // 设置显示效果
    @Override
    protected final void configureListView(ListView listView) {
        // Only the ExpandableListView produced by createListView is accepted; any other list type
        // fails immediately.
        if (!(listView instanceof ExpandableListView)) {
            throw new ClassCastException("you must create a ExpandableListView in AExpandListViewFragment.");
        }

        final ExpandableListView eListView = (ExpandableListView) listView;

        eListView.setHorizontalScrollBarEnabled(false);
        eListView.setHeaderDividersEnabled(false);
        // No group indicator and a transparent selector, so the only visible mark of selection is
        // the selected row's function layout; rows are split by a 1-pixel divider.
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

    @Override
    protected final void onTaskInit(TaskMark task) {
    }

    @Override
    protected final void onTaskData(TaskMark task, Object data) {
    }

    // 创建适配器
    @Override
    protected final BaseAdapter createAdapter() {
        return new DownloadAdapter(this);
    }

    // 子item被点击
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Clicking the selected child again deselects it. With selection (0,2), a click at (0,2)
        // gives (-1,-1) and a click at (1,0) gives (1,0).
        if (selectedGroup == groupPosition && selectedChild == childPosition) {
            // 反选
            selectedGroup = -1;
            selectedChild = -1;
        } else {
            // 选中
            selectedGroup = groupPosition;
            selectedChild = childPosition;
        }
        refreshView();
        // Returning true consumes the click after the refresh.
        return true;
    }

    // 组click
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false lets the list expand or collapse the group as usual.
        return false;
    }
}

/*
 * Loads and merges the game test list shown by TestChildAdapter. testData maps group keys to
 * ArrayLists of tests in LinkedHashMap order. onTaskInit requests a page from the mark's
 * PageState, and onTaskData replaces testData with the current task's first data. onLoadResult
 * appends later pages, and onTaskResult merges a result so new items and groups come first. Every
 * request is added to cancelableTasks. A click on a child row opens DetailActivity for that game
 * and tracks clicks on the first five items of the first group.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.lib.EventTracker;
import com.zenlanor.fz.shouyouhelper.model.GiftTestInfo;
import com.zenlanor.fz.shouyouhelper.taskmark.PageState;
import com.zenlanor.fz.shouyouhelper.taskmark.PageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.ui.AExpandListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpExListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 游戏测试的fragment，此处做数据更新
 */
public class TestableFragment extends AExpandListViewFragment {

    /** 测试数据 **/
    LinkedHashMap testData = new LinkedHashMap();

    public TestableFragment(Context context) {
        super(context);
    }

    @Override
    protected final void onTaskStart(TaskMark taskMark) {
        // This asks for page 1 with fixed arguments instead of the PageState, and keeps the task
        // in cancelableTasks like onTaskInit does.
        PageTaskMark pageTaskMark = (PageTaskMark) taskMark;
        DownloadTask downloadTask = taskLoader.requestGameTest(this,
                pageTaskMark, 1, 0, true);
        cancelableTasks.add(downloadTask);
    }

    @Override
    protected final void onTaskResult(TaskMark taskMark, Object object) {
        LinkedHashMap packData = (LinkedHashMap) object;
        List deleteKeys = new ArrayList();
        // A null result leaves testData unchanged. For each key already in testData, items that
        // the existing list does not contain (by equals) are inserted at its front. The key is
        // then dropped from packData, so only new groups remain.
        if (packData != null) {
            Set packKeys = packData.keySet();
            for (Object key : packKeys) {
                ArrayList testList = (ArrayList) testData.get(key);
                if (testList != null) {
                    ArrayList packSubData = (ArrayList) packData.get(key);
                    deleteKeys.add(key);
                    int top = 0;
                    for (Object pack : packSubData) {
                        if (!testList.contains(pack)) {
                            // New items go in at the top in their order: new [a, b] on [x] gives
                            // [a, b, x].
                            testList.add(top++, pack);
                        }
                    }
                }
            }
            for (Object key : deleteKeys) {
                packData.remove(key);
            }
            // packData now holds only new keys, so putAll adds all of testData after them. For
            // example, new {B} with old {A} gives {B, A}.
            if (packData.size() > 0) {
                packData.putAll(testData);
                testData = packData;
            }
        }
    }

    @Override
    protected final void onLoadResult(TaskMark taskMark, Object object) {
        // packData must not be null here; keySet is called without a check.
        LinkedHashMap packData = (LinkedHashMap) object;
        List deleteKeys = new ArrayList();
        Set packKeys = packData.keySet();
        for (Object key : packKeys) {
            ArrayList testList = (ArrayList) testData.get(key);
            if (testList != null) {
                ArrayList packSubData = (ArrayList) packData.get(key);
                deleteKeys.add(key);
                for (Object pack : packSubData) {
                    if (!testList.contains(pack)) {
                        // Items missing from an existing group are appended at its end, in result
                        // order.
                        testList.add(pack);
                    }
                }
            }
        }
        for (Object key : deleteKeys) {
            packData.remove(key);
        }
        // Remaining new groups are added after the existing ones. For example, old {A} with new
        // {B} gives {A, B}.
        if (packData.size() > 0) {
            testData.putAll(packData);
        }
    }

    @Override
    protected final ListView createListView(Context context) {
        DropDownUpExListView testableListView = new DropDownUpExListView(
                context);
        testableListView.addHeaderListener(this);
        testableListView.addFooterListener(this);
        return testableListView;
    }

    @Override
    protected final void onTaskInit(TaskMark taskMark) {
        PageTaskMark pageTaskMark = (PageTaskMark) taskMark;
        // Unlike onTaskStart, the page number and page size come from the mark's PageState.
        PageState pageState = pageTaskMark.getPageState();
        DownloadTask downloadTask = taskLoader.requestGameTest(this,
                pageTaskMark, pageState.getNextPage(), pageState.getPageSize(),
                false);
        cancelableTasks.add(downloadTask);
    }

    @Override
    protected final void onTaskData(TaskMark taskMark, Object object) {
        // Only data for the mark still held in currentTask, with task status 0, replaces testData.
        // Data from an older task, or a null object, is ignored, and the map is used as it is, not
        // merged.
        if (taskMark == currentTask
                && taskMark.getTaskStatus() == 0) {
            if (object != null) {
                testData = (LinkedHashMap) object;
            }
        }
    }

    @Override
    protected final BaseAdapter createAdapter() {
        return new TestChildAdapter(this, (byte) 0);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // This returns true for every child click, consuming it; navigation happens in onClick on
        // the content layout instead.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.game_test_child_content_layout:
            // The tag is the GiftTestInfo set by bindChildView, carrying the positions from its
            // last bind.
            GiftTestInfo testGame = (GiftTestInfo) v.getTag();
            int groupIndex = testGame.getGroupPosition();
            int childIndex = testGame.getChildPosition();
            // Only the first five children of the first group are tracked, with childIndex as the
            // event value. Group 0, child 4 is tracked; group 0, child 5 and group 1, child 0 are
            // not.
            if (groupIndex == 0 && childIndex < 5) {
                EventTracker.trackEvent(getActivity(),
                        getString(R.string.td_test_list_click),
                        getString(R.string.td_game_name),
                        testGame.getGameName(), childIndex);
            }
            // DetailActivity receives the game id and name under game_detail_id and
            // game_detail_name.
            Intent it = new Intent(getActivity(), DetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("game_detail_id", testGame.getGameId());
            bundle.putString("game_detail_name",
                    testGame.getGameName());
            it.putExtras(bundle);
            getActivity().startActivity(it);
            break;
        default:
            // Other views go to the base class onClick.
            super.onClick(v);
            break;
        }
    }
}

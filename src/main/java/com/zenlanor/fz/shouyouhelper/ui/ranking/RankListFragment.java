/*
 * Lists ranked games for one rank type, loads them page by page through the task loader, and opens
 * a game's detail screen on click. onTaskInit starts the request that matches the bound task
 * mark's class, taking page number and size from that mark's page state, and registers the request
 * as cancelable. Results land in items, which RankAdapter reads directly. onTaskData replaces the
 * list, while onLoadResult appends a further page to it.
 */
package com.zenlanor.fz.shouyouhelper.ui.ranking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.PageState;
import com.zenlanor.fz.shouyouhelper.taskmark.RangePageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.SizedPageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;

import java.util.ArrayList;

public class RankListFragment extends AListViewFragment {
    /**
     * Shared with RankAdapter, which reads its size and elements and casts each element to
     * GameModel.
     */
    ArrayList items = new ArrayList();

    public RankListFragment(Context context, int rankType) {
        super(context);
        this.rankType = rankType;
    }

    /**
     * Set once in the constructor and read by RankAdapter.bindView to choose the figure shown on
     * each row.
     */
    int rankType;

    @Override
    protected final void onItemClicked(View itemView, Object item, int position) {
        GameModel game = (GameModel) item;
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen receives the game's id and name under these two keys.
        bundle.putInt("game_detail_id", game.getGameId());
        bundle.putString("game_detail_name", game.getGameName());
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    protected final void onLoadResult(TaskMark task, Object data) {
        ArrayList nextPage = (ArrayList) data;
        items.addAll(nextPage);
    }

    @Override
    protected final ListView createListView(Context context) {
        DropDownUpListView listview = new DropDownUpListView(context);
        listview.setOnStateChangeListener(this);
        return listview;
    }

    @Override
    protected final void onTaskInit(TaskMark task) {
        PageState state = null;
        // Only these two mark kinds start a request. For any other kind no request is made and
        // state stays null.
        if (task instanceof SizedPageTaskMark) {
            SizedPageTaskMark sizedPageMark = (SizedPageTaskMark) task;
            state = sizedPageMark.getPageState();
            DownloadTask loader = taskLoader.requestTopMore(this, sizedPageMark, state.getNextPage(),
                    state.getPageSize());
            // The request is kept in cancelableTasks along with the others this fragment started.
            cancelableTasks.add(loader);
        } else if (task instanceof RangePageTaskMark) {
            RangePageTaskMark rangePageMark = (RangePageTaskMark) task;
            state = rangePageMark.getPageState();
            DownloadTask loader = taskLoader.requestStatusMore(this, rangePageMark, state.getNextPage(),
                    state.getPageSize());
            cancelableTasks.add(loader);
        }
    }

    @Override
    protected final void onTaskData(TaskMark task, Object data) {
        // status 0 means the task finished successfully
        if (task.getTaskStatus() != 0) {
            return;
        }

        // A null result keeps the previous list. A non-null one replaces the list rather than
        // adding to it.
        if (data != null) {
            items = (ArrayList) data;
        }
    }

    @Override
    protected final BaseAdapter createAdapter() {
        return new RankAdapter(this);
    }
}

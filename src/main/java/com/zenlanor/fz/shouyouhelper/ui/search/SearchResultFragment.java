/*
 * Shows paged search results in a pull-down list and opens a game or gift detail screen when a row
 * is tapped. A NamedPageTaskMark carries the search name and page state. bindTask binds the first
 * mark it receives; when the name changes, it clears results, resets and renames the current mark,
 * cancels a tracked search and reloads. onTaskInit starts a searchGames request for the mark's
 * next page and keeps it in cancelableTasks. Loaded pages are added to results, which
 * SearchResultAdapter reads.
 */
package com.zenlanor.fz.shouyouhelper.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.model.GiftModel;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.NamedPageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.PageState;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.gift.GiftDetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;

import java.util.ArrayList;

public class SearchResultFragment extends AListViewFragment {

    private DownloadTask searchTask;
    ArrayList results = new ArrayList();

    @Override
    protected final void onItemClicked(View view, Object item, int position) {
        if (item instanceof GameModel) {
            GameModel gameModel = (GameModel) item;
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("game_detail_id", gameModel.getGameId());
            bundle.putString("game_detail_name", gameModel.getGameName());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        } else if (item instanceof GiftModel) {
            GiftModel giftModel = (GiftModel) item;
            Intent intent = new Intent(getActivity(), GiftDetailActivity.class);
            intent.putExtra("game_gift_id", giftModel.getGiftId());
            intent.putExtra("game_gift_from_type", giftModel.getFromType());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public final void bindTask(TaskMark taskMark) {
        // Marks that are not a NamedPageTaskMark are ignored. A mark whose name matches the
        // current one is also ignored, so repeating the same search does not reload.
        if (taskMark instanceof NamedPageTaskMark) {
            NamedPageTaskMark currentNamedPageTaskMark = (NamedPageTaskMark) currentTask;
            NamedPageTaskMark newNamedPageTaskMark = (NamedPageTaskMark) taskMark;
            if (currentTask == null) {
                super.bindTask(taskMark);
            } else if (!currentNamedPageTaskMark.getName().equals(newNamedPageTaskMark.getName())) {
                // The current mark object is kept and renamed instead of binding the new one.
                // Results are cleared and its page state is reset so that paging starts over for
                // the new name.
                results.clear();
                currentNamedPageTaskMark.reset();
                currentNamedPageTaskMark.setName(((NamedPageTaskMark) taskMark).getName());
                // The old search is cancelled only if it was still tracked in cancelableTasks.
                if (cancelableTasks.remove(searchTask)) {
                    searchTask.cancel();
                }
                currentTask.setTaskStatus(3);
                reloadIfNeeded();
                updateStateView(currentTask);
            }
        }
    }

    @Override
    protected final void onLoadResult(TaskMark taskMark, Object data) {
        // Each loaded page is appended. For example, two pages of 20 leave 40 items in results.
        ArrayList nextPage = (ArrayList) data;
        results.addAll(nextPage);
    }

    public SearchResultFragment(Context context) {
        super(context);
    }

    @Override
    protected final ListView createListView(Context context) {
        DropDownUpListView dropDownListView = new DropDownUpListView(context);
        // The fragment listens for the list's state changes.
        dropDownListView.setOnStateChangeListener(this);
        return dropDownListView;
    }

    @Override
    protected final void onTaskInit(TaskMark mark) {
        // Removing the previous task before adding the new one keeps only the latest search in
        // cancelableTasks.
        cancelableTasks.remove(searchTask);
        NamedPageTaskMark namedPageTaskMark = (NamedPageTaskMark) mark;
        PageState pageState = namedPageTaskMark.getPageState();
        // The request asks for the page after those already loaded, with the mark's page size.
        searchTask =
                        this.taskLoader.searchGames(this, namedPageTaskMark, pageState.getNextPage(),
                                pageState.getPageSize());
        cancelableTasks.add(this.searchTask);
    }

    @Override
    protected final void onTaskData(TaskMark mark, Object data) {
        // The whole list is replaced by the delivered list only when the status is 0 and there is
        // data.
        if (mark.getTaskStatus() == 0 && data != null) {
            results = (ArrayList) data;
        }
    }

    @Override
    protected final BaseAdapter createAdapter() {
        return new SearchResultAdapter(this, (byte) 0);
    }

    @Override
    protected final View createEmptyView() {
        return LayoutInflater.from(context).inflate(R.layout.search_empty_view, null);
    }
}

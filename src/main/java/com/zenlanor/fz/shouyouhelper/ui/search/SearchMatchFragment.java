/*
 * Lists search suggestions for the text in a TextTaskMark and passes a tapped suggestion to
 * SearchActivity.search. bindTask keeps the first mark it is given. A later mark with different
 * text has its text and weight copied into that first mark, the list is cleared, the running
 * request is cancelled and reloadIfNeeded is called. A later mark with the same text does nothing.
 * onTaskInit stores the request in loader so it can be cancelled, and onTaskData accepts only
 * successful results for the current task.
 */
package com.zenlanor.fz.shouyouhelper.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TextTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.ArrayList;

public class SearchMatchFragment extends AListViewFragment {

    ArrayList items = new ArrayList();

    public SearchMatchFragment(Context context) {
        super(context);
    }

    @Override
    protected final void onItemClicked(View itemView, Object item, int position) {
        String gameName = null;
        try {
            // The finally block always calls search. If the cast fails, gameName stays null and
            // search returns at once.
            gameName = (String) item;
        } catch (IllegalStateException e) {
            ToolUtil.showToast(context, "" + e.getMessage());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            ToolUtil.showToast(context, "" + e.getMessage());
            Logger.logException(context,
                    "SearchMatchFragment_handleRealItemClick", e);
        } finally {
            ((SearchActivity) getActivity()).search(gameName);
        }
    }

    @Override
    public final void bindTask(TaskMark task) {
        // Marks of any other type are ignored entirely.
        if (task instanceof TextTaskMark) {
            TextTaskMark oldTask = (TextTaskMark) currentTask;
            TextTaskMark newTask = (TextTaskMark) task;
            // if currentTask has not been set
            if (currentTask == null) {
                super.bindTask(task);
            } else if (!oldTask.getText().equals(newTask.getText())) {
                items.clear();
                oldTask.setText(((TextTaskMark) task).getText());
                oldTask.setWeight(((TextTaskMark) task).getWeight());
                // The same mark object stays current, so the identity check in onTaskData cannot
                // tell old results from new ones. The earlier request is cancelled here instead,
                // and remove returns true only while it is still registered.
                if (cancelableTasks.remove(loader)) {
                    loader.cancel();
                }
                currentTask.setTaskStatus(3);
                reloadIfNeeded();
            }
        }
    }

    @Override
    protected final ListView createListView(Context context) {
        return new ListView(context);
    }

    private DownloadTask loader;

    @Override
    protected final void onTaskInit(TaskMark task) {
        // Kept in a field as well as in cancelableTasks, so bindTask can cancel this exact request
        // when the text changes.
        loader = taskLoader.requestSearchSuggestions(this, (TextTaskMark) task);
        cancelableTasks.add(loader);
    }

    @Override
    protected final void onTaskData(TaskMark task, Object data) {
        if (task != currentTask) {
            return;
        }

        // status 0 means the task finished successfully
        if (task.getTaskStatus() != 0) {
            return;
        }

        if (data != null) {
            items.clear();
            items = (ArrayList) data;
        }
    }

    private SearchMatchAdapter adapter;

    @Override
    protected final BaseAdapter createAdapter() {
        // Kept in a field so onItemClicked can refresh the list after an IllegalStateException.
        adapter = new SearchMatchAdapter(this, (byte) 0);
        return adapter;
    }

    @Override
    protected final View createEmptyView() {
        return LayoutInflater.from(context).inflate(R.layout.search_empty_view,
                null);
    }

    @Override
    protected final View createErrorView() {
        return LayoutInflater.from(context).inflate(R.layout.search_empty_view,
                null);
    }
}

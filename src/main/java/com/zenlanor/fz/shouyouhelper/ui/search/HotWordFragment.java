/*
 * Shows popular search words as a three-column grid under a title header, and hands a tapped word
 * to the owning SearchActivity to run a search. onTaskInit asks the task loader for hot words and
 * registers the request as cancelable. onTaskData stores the result in hotWords, but only for the
 * current task and only when its status is 0. The grid is a header-capable grid view whose title
 * is added in checkHeaderGridView. The empty state and the error state both show the same
 * search_empty_view layout.
 */
package com.zenlanor.fz.shouyouhelper.ui.search;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AGridViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.AGridViewFragment$HeaderGridView;

import java.util.ArrayList;

public class HotWordFragment extends AGridViewFragment {

    /**
     * Starts empty and is replaced as a whole by onTaskData when a fresh result arrives.
     */
    ArrayList hotWords = new ArrayList();

    public HotWordFragment(Context context) {
        super(context);
    }

    @Override
    protected final GridView createGridView(Context context) {
        return new AGridViewFragment$HeaderGridView(this, context);
    }

    @Override
    protected final void onItemClicked(View itemView, Object item, int position) {
        // Items are the word strings themselves, and the host activity must be a SearchActivity
        // for this cast to succeed.
        String hotTag = (String) item;

        ((SearchActivity) getActivity()).search(hotTag);
    }

    @Override
    protected final void configureGridView(GridView gridView) {
        super.configureGridView(gridView);
        int verticalSpacing = context.getResources().getDimensionPixelSize(
                R.dimen.search_gridview_vspacing);
        int horizontalSpacing = context.getResources().getDimensionPixelSize(
                R.dimen.search_gridview_hspacing);
        int paddingLR = context.getResources().getDimensionPixelSize(R.dimen.search_gridview_paddingLR);
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(verticalSpacing);
        gridView.setHorizontalSpacing(horizontalSpacing);
        // Top padding equals the vertical spacing and there is no bottom padding. Left and right
        // padding share one dimension.
        gridView.setPadding(paddingLR, verticalSpacing, paddingLR, 0);
    }

    @Override
    protected final void checkHeaderGridView(AGridViewFragment$HeaderGridView headerGridView) {
        super.checkHeaderGridView(headerGridView);
        // This TextView becomes the grid's header title, not an empty-state view. Its text size is
        // set in raw pixels because getDimensionPixelSize has already converted the dimension, so
        // it is not scaled twice.
        TextView emptyView = new TextView(context);
        emptyView.setId(R.id.search_hot_word_title);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        emptyView.setGravity(Gravity.CENTER_VERTICAL);
        emptyView.setText(R.string.search_hot_word);
        emptyView.setTextColor(this.getResources().getColor(R.color.black));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.search_hot_word_title));
        headerGridView.addHeaderView(emptyView);
    }

    @Override
    protected final void onTaskInit(TaskMark task) {
        DownloadTask loader = taskLoader.requestHotWords(this, task);
        cancelableTasks.add(loader);
    }

    @Override
    protected final void onTaskData(TaskMark task, Object data) {
        // Results from a task that is no longer the bound one are dropped, so a late response
        // cannot overwrite newer words.
        if (task != currentTask) {
            return;
        }

        // status 0 means the task finished successfully
        if (task.getTaskStatus() != 0) {
            return;
        }

        // A null result keeps the previous words.
        if (data != null) {
            hotWords = (ArrayList) data;
        }
    }

    @Override
    protected final BaseAdapter createAdapter() {
        return new HotWordAdapter(this, (byte) 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected final View createEmptyView() {
        return LayoutInflater.from(context).inflate(R.layout.search_empty_view, null);
    }

    @Override
    protected final View createErrorView() {
        return LayoutInflater.from(context).inflate(R.layout.search_empty_view, null);
    }
}

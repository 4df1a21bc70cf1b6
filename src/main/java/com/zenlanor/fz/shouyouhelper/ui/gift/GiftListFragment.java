/*
 * Shows a paged list of gifts in a DropDownUpListView and opens the detail page for a tapped gift.
 * onTaskInit asks taskLoader for the next page and onTaskStart asks for page 1, and each call is
 * added to cancelableTasks. Replies land in gifts: onTaskData and onTaskResult replace the list,
 * and onLoadResult appends to it. Tapping an item starts GiftDetailActivity with the gift id and
 * from-type.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.lib.EventTracker;
import com.zenlanor.fz.shouyouhelper.model.GiftModel;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.CountedPagedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.PageState;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;

import java.util.ArrayList;

public class GiftListFragment extends AListViewFragment {

    /**
     * Raw list of GiftModel items: replaced on a refresh and extended on a next-page load.
     */
    ArrayList gifts = new ArrayList();
    @Override
    protected final BaseAdapter createAdapter() {
        return new GiftListAdapter(this, (byte) 0);
    }

    @Override
    protected final ListView createListView(Context context) {
        // assign view
        DropDownUpListView listView = 
                new DropDownUpListView(context);
        // bind event
        listView.setOnVisibilityListener(this);
        listView.setOnStateChangeListener(this);
        return listView;
    }

    @Override
    protected final void onTaskInit(TaskMark task) {
        CountedPagedTaskMark subtask = (CountedPagedTaskMark) task;
        PageState pageState = subtask.getPageState();
        // The page number and size come from the task's PageState, so successive loads move
        // forward page by page.
        DownloadTask aTask = taskLoader.requestGifts(this, subtask,
                pageState.getNextPage(),
                pageState.getPageSize());
        cancelableTasks.add(aTask);
    }

    // 从第一页重新加载
    @Override
    protected final void onTaskStart(TaskMark task) {
        CountedPagedTaskMark subtask = (CountedPagedTaskMark) task;
        PageState pageState = subtask.getPageState();
        // Uses the same page size as paging, but always asks for page 1.
        DownloadTask aTask = taskLoader.requestGifts(this, subtask, 1,
                pageState.getPageSize());
        cancelableTasks.add(aTask);
    }

    @Override
    protected final void onTaskData(TaskMark task, Object data) {
        // Only a status-0 reply for the current task replaces the list; a null payload keeps the
        // old items.
        if (task == currentTask && task.getTaskStatus() == 0) {
            if (data != null) {
                gifts = (ArrayList<GiftModel>) data;
            }
        }
    }

    @Override
    protected final void onTaskResult(TaskMark task, Object object) {
        CountedPagedTaskMark curTask = (CountedPagedTaskMark) task;
        // 当当前页码此时为第一页时说明此时的数据是重新加载的 所以删除历史记录
        // 即刷新 就只保存刷新后的数据
        PageState pageState = curTask.getPageState();
        // The page state is reset to 1 and a non-null result replaces the whole list, so
        // previously loaded pages are dropped.
        pageState.setCurrentPage(1);
        // 如果返回的地对象不为空 则刷新
        if (object != null) {
            gifts = (ArrayList<GiftModel>) object;
        }
    }

    @Override
    protected final void onLoadResult(TaskMark task, Object object) {
        ArrayList<GiftModel> data = (ArrayList<GiftModel>) object;
        // 将返回的数据添加到容器
        gifts.addAll(data);
    }

    @Override
    protected final void onItemClicked(View view, Object data, int position) {
        GiftModel gift = (GiftModel) data;
        // Only type-2 lists log a click event, and only for positions 0 to 4, with the game name
        // as the value and the position as the count.
        if (2 == ((CountedPagedTaskMark) currentTask).getType() && position < 5) {
            EventTracker.trackEvent(getActivity(),
                    getString(
                            R.string.td_gift_list_click),
                    getString(R.string.td_gift_name),
                    gift.getGameName(), position);
        }

        // 启动礼包详情
        Intent intent = new Intent(getActivity(), GiftDetailActivity.class);
        // These keys match the ones initGiftFromIntent reads.
        intent.putExtra("game_gift_id", gift.getGiftId());
        intent.putExtra("game_gift_from_type", gift.getFromType());
        getActivity().startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public GiftListFragment(Context context) {
        super(context);
    }

}

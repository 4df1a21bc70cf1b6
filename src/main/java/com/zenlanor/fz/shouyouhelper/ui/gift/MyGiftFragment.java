/*
 * Shows the user's own claimed gifts as a paged list and opens each gift's detail page with its
 * stored credentials. onTaskInit requests the next page and onTaskStart requests page 1 through
 * requestMyGifts, and the results replace or extend gifts. A current-task reply with status 2 and
 * progress 403 leaves the list alone; the host, which must be an AccountGiftActivity, shows a
 * login prompt with the rebind tip instead.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GiftModel;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.PagedTaskMarkBase;
import com.zenlanor.fz.shouyouhelper.taskmark.PageState;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;

import java.util.ArrayList;

public class MyGiftFragment extends AListViewFragment {

    /**
     * GiftModel list whose entries carry the account and password that onItemClicked forwards.
     */
    ArrayList gifts = new ArrayList();
    @Override
    protected final BaseAdapter createAdapter() {
        return new MyGiftAdapter(this, (byte) 0);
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
        // The next page number and the page size come from the task's PageState.
        PagedTaskMarkBase subtask = (PagedTaskMarkBase) task;
        PageState pageState = subtask.getPageState();
        DownloadTask aTask = taskLoader.requestMyGifts(this, subtask,
                pageState.getNextPage(),
                pageState.getPageSize());
        cancelableTasks.add(aTask);
    }

    // 从第一页重新加载
    @Override
    protected final void onTaskStart(TaskMark task) {
        PagedTaskMarkBase subtask = (PagedTaskMarkBase) task;
        PageState pageState = subtask.getPageState();
        DownloadTask aTask = taskLoader.requestMyGifts(this, subtask, 1,
                pageState.getPageSize());
        cancelableTasks.add(aTask);
    }

    @Override
    protected final void onTaskData(TaskMark task, Object data) {
        // Status 0 replaces the list, and a null payload keeps it; status 2 with progress 403 on
        // the current task shows the login prompt instead.
        if (task == currentTask && task.getTaskStatus() == 0) {
            if (data != null) {
                gifts = (ArrayList<GiftModel>) data;
            }
        } else if (task == currentTask && task.getTaskStatus() == 2
                && task.getProgress() == 403) {
            ((AccountGiftActivity) getActivity()).showLoginPrompt(getString(
                    R.string.relevance_phone_rebind_tip4));
        }
    }

    @Override
    protected final void onTaskResult(TaskMark task, Object object) {
        // The 403 check runs before paging, so a rejected refresh leaves both the page state and
        // the list untouched.
        if (task == currentTask && task.getTaskStatus() == 2 && task.getProgress() == 403) {
            ((AccountGiftActivity) getActivity()).showLoginPrompt(getString(
                    R.string.relevance_phone_rebind_tip4));
        } else {
            PagedTaskMarkBase curTask = (PagedTaskMarkBase) task;
            // 当当前页码此时为第一页时说明此时的数据是重新加载的 所以删除历史记录
            // 即刷新 就只保存刷新后的数据
            PageState pageState = curTask.getPageState();
            // Otherwise the page is reset to 1 and a non-null result replaces the list.
            pageState.setCurrentPage(1);
            // 如果返回的地对象不为空 则刷新
            if (object != null) {
                gifts = (ArrayList<GiftModel>) object;
            }
        }
    }

    @Override
    protected final void onLoadResult(TaskMark task, Object object) {
        // A rejected next-page load shows the prompt and appends nothing.
        if (task == currentTask && task.getTaskStatus() == 2 && task.getProgress() == 403) {
            ((AccountGiftActivity) getActivity()).showLoginPrompt(getString(
                    R.string.relevance_phone_rebind_tip4));
        } else {
            ArrayList<GiftModel> data = (ArrayList<GiftModel>) object;
            // 将返回的数据添加到容器
            gifts.addAll(data);
        }
    }

    @Override
    protected final void onItemClicked(View view, Object data, int position) {
        // Besides id and from-type, the stored account and password are added under the same extra
        // keys that openDetailDialog sends.
        Intent intent = new Intent(getActivity(), GiftDetailActivity.class);
        intent.putExtra("game_gift_id", ((GiftModel) data).getGiftId());
        intent.putExtra("game_gift_from_type", ((GiftModel) data).getFromType());
        intent.putExtra("game_gift_account", ((GiftModel) data).getAccount());
        intent.putExtra("game_gift_password", ((GiftModel) data).getPassword());
        getActivity().startActivity(intent);
    }

    public MyGiftFragment(Context context) {
        super(context);
    }

}

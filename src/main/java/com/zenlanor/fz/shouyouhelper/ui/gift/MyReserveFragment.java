/*
 * Lists reserved games and lets each reserve be cancelled. The paging hooks ask
 * taskLoader.requestReservedGames for page 1 or the next page and keep the results in myReserves,
 * replacing it for a first page and appending later pages. Status 2 with progress 403 on the
 * current task asks the host AccountGiftActivity for a login prompt instead. The cancel button
 * builds a SizeTaskMark keyed by the reserve id, keeps it in cancelingReserves and passes it to a
 * ConfirmDialog's listeners; onResponse sends replies for those marks to the cancel handling and
 * all others to the base class.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.ReadGameIdStore;
import com.zenlanor.fz.shouyouhelper.model.ReserveModel;
import com.zenlanor.fz.shouyouhelper.service.BookReceiverManager;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.PageState;
import com.zenlanor.fz.shouyouhelper.taskmark.PagedTaskMarkBase;
import com.zenlanor.fz.shouyouhelper.taskmark.SizeTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 预约礼包
 */
public class MyReserveFragment extends AListViewFragment {

    /**
     * Backing data for the list: onTaskResult and onTaskData replace it, onLoadResult appends to
     * it, and a successful cancel removes an entry.
     */
    ArrayList myReserves = new ArrayList();
    /**
     * SizeTaskMarks for cancel requests still pending. onResponse checks membership here to send
     * a response to the cancel handling.
     */
    ArrayList cancelingReserves = new ArrayList();
    /**
     * Built from the constructor's context; an item click removes the clicked game's id from it.
     */
    ReadGameIdStore unreadGameIds;

    public MyReserveFragment(Context context) {
        super(context);
        unreadGameIds = new ReadGameIdStore(context);
    }

    /**
     * Scans in order and returns the first reserve whose id equals reserveId. Returns null when
     * the list is empty or nothing matches.
     */
    private ReserveModel findReserveById(int reserveId) {
        ReserveModel reserve = null;
        Iterator iterator = myReserves.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            ReserveModel candidate = (ReserveModel) iterator.next();
            if (candidate.getReserveId() == reserveId) {
                reserve = candidate;
                break;
            }
        } while (true);
        return reserve;
    }

    @Override
    protected final ListView createListView(Context context) {
        DropDownUpListView listView = new DropDownUpListView(context);
        listView.setOnStateChangeListener(this);
        listView.setOnVisibilityListener(this);
        return listView;
    }

    @Override
    protected final BaseAdapter createAdapter() {
        return new MyReserveAdapter(this, (byte) 0);
    }

    @Override
    public final void onResponse(TaskMark taskMark, Object result,
            RequestError error, Exception exception) {
        // The mark leaves the pending list before any handling, so the same reserve can be
        // cancelled again later; statuses other than 0 and 2 end here with no message.
        if (cancelingReserves.contains(taskMark)) {
            cancelingReserves.remove(taskMark);
            ReserveModel reserve;
            if (taskMark.getTaskStatus() == 2) {
                // The mark's size is matched against reserve ids. No toast is shown when no reserve
                // matches.
                reserve = findReserveById(((SizeTaskMark) taskMark).getSize());
                // A failed cancel leaves the reserve in the list and names its game in the toast.
                if (reserve != null)
                    ToolUtil
                        .showTitledToast(
                            context,
                            String
                                    .format(
                                            getString(R.string.gift_cancel_reserve_fail),
                                            new Object[] { reserve
                                                    .getGameName() }),
                            reserve.getGameName());
            } else if (taskMark.getTaskStatus() == 0) {
                // Status 0: the matching reserve is dropped and the list redrawn; with no match,
                // remove(null) changes nothing and only the redraw happens.
                reserve = findReserveById(((SizeTaskMark) taskMark).getSize());
                myReserves.remove(reserve);
                if (reserve != null) {
                    ToolUtil
                        .showTitledToast(
                            context,
                            String
                                    .format(
                                            getString(R.string.gift_cancel_reserve_success),
                                            new Object[] { reserve
                                                    .getGameName() }),
                            reserve.getGameName());
                }
                refreshView();
            }
        } else {
            super.onResponse(taskMark, result, error, exception);
        }
    }

    @Override
    protected final void onTaskInit(TaskMark taskMark) {
        // Loads the page after the current one, with the page size from the mark's PageState; the
        // task joins cancelableTasks.
        PagedTaskMarkBase pagedTaskMarkBase = (PagedTaskMarkBase) taskMark;
        PageState pageState = pagedTaskMarkBase.getPageState();
        DownloadTask task = taskLoader.requestReservedGames(this,
                pagedTaskMarkBase, pageState.getNextPage(),
                pageState.getPageSize());
        cancelableTasks.add(task);
    }

    @Override
    protected final void onTaskStart(TaskMark taskMark) {
        PagedTaskMarkBase pagedTaskMarkBase = (PagedTaskMarkBase) taskMark;
        PageState pageState = pagedTaskMarkBase.getPageState();
        // Unlike onTaskInit, a start always asks for page 1, so the list is fetched from the
        // beginning.
        DownloadTask task = taskLoader.requestReservedGames(this,
                pagedTaskMarkBase, 1, pageState.getPageSize());
        cancelableTasks.add(task);
    }

    @Override
    protected final void onTaskResult(TaskMark taskMark, Object result) {
        // The login prompt applies only to the current task, and the host must be an
        // AccountGiftActivity or the cast fails.
        if ((taskMark == currentTask)
                && (taskMark.getTaskStatus() == 2)
                && (taskMark.getProgress() == 403))
            ((AccountGiftActivity) getActivity())
                    .showLoginPrompt(getString(R.string.relevance_phone_rebind_tip5));
        else {
            PagedTaskMarkBase pagedTaskMarkBase = (PagedTaskMarkBase) taskMark;
            PageState pageState = pagedTaskMarkBase.getPageState();
            // Any other outcome resets the page to 1 and replaces myReserves, but a null result
            // keeps the old list.
            pageState.setCurrentPage(1);
            if (result != null)
                myReserves = (ArrayList) result;
        }
    }

    @Override
    protected final void onLoadResult(TaskMark taskMark, Object result) {
        if ((taskMark == currentTask)
                && (taskMark.getTaskStatus() == 2)
                && (taskMark.getProgress() == 403))
            ((AccountGiftActivity) getActivity())
                    .showLoginPrompt(getString(R.string.relevance_phone_rebind_tip5));
        else {
            // Later pages are appended, so result must be a non-null list here or addAll throws.
            ArrayList list = (ArrayList) result;
            myReserves.addAll(list);
        }
    }

    @Override
    protected final void onTaskData(TaskMark taskMark, Object result) {
        // Only the current task's status 0 with data replaces the list; other outcomes are ignored
        // unless they call for the login prompt.
        if ((taskMark == currentTask)
                && (taskMark.getTaskStatus() == 0)
                && (result != null))
            myReserves = (ArrayList) result;
        else if ((taskMark == currentTask)
                && (taskMark.getTaskStatus() == 2)
                && (taskMark.getProgress() == 403))
            ((AccountGiftActivity) getActivity())
                    .showLoginPrompt(getString(R.string.relevance_phone_rebind_tip5));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        default:
            super.onClick(view);
            break;
        case R.id.gift_cancel_button:
            // The cancel button's tag must hold its ReserveModel.
            ReserveModel reserve = (ReserveModel) view.getTag();
            Iterator iterator = cancelingReserves.iterator();
            // A reserve whose cancel is already pending only gets a toast, so one reserve never
            // has two marks in cancelingReserves.
            do {
                if (!iterator.hasNext())
                    break;
                SizeTaskMark taskMark = (SizeTaskMark) iterator.next();
                if (taskMark.getSize() == reserve.getReserveId()) {
                    ToolUtil.showToast(context,
                            getString(R.string.gift_cancel_reserve_commit));
                    return;
                }
            } while (true);
            // The mark's size is the reserve id, which onResponse turns back into the reserve
            // through findReserveById.
            SizeTaskMark taskMark = new SizeTaskMark(reserve.getReserveId());
            cancelingReserves.add(taskMark);
            FragmentActivity activity = getActivity();
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, "取消预约",
                    "您确定要取消预约吗", true, true, true);
            confirmDialog.show();
            confirmDialog
                    .setConfirmCallback(new ReserveConfirmListener(this,
                            confirmDialog, taskMark, reserve));
            confirmDialog.setCancelCallback(new ReserveRemoveListener(this,
                    confirmDialog, taskMark));
            break;
        }
    }

    @Override
    protected final void onItemClicked(View view, Object item, int position) {
        ReserveModel reserve = (ReserveModel) item;

        // 如果不当时用户查看过预约更新了数据，则将通知去掉
        unreadGameIds.removeId(String.valueOf(reserve.getGameId()));
        BookReceiverManager mgr = new BookReceiverManager(context);
        mgr.sendBookBroadcast();

        // 直接转到Detail页，并直接显示礼包信息
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        // The bundle carries the game id and name, plus game_info_page 2, which the comment above
        // says shows the gift information directly.
        Bundle bundle = new Bundle();
        bundle.putInt("game_detail_id", reserve.getGameId());
        bundle.putString("game_detail_name", reserve.getGameName());
        bundle.putInt("game_info_page", 2);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is redrawn from myReserves each time the fragment resumes.
        refreshView();
    }
}

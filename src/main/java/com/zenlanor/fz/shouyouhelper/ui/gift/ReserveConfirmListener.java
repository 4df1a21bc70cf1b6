package com.zenlanor.fz.shouyouhelper.ui.gift;

import com.zenlanor.fz.shouyouhelper.model.ReserveModel;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.SizeTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

/**
 * 游戏预约列表删除条目的确定监听
 */
final class ReserveConfirmListener implements ActionListener {
    final ConfirmDialog dialog;
    final SizeTaskMark cancelMark;
    final ReserveModel reserve;
    final MyReserveFragment fragment;

    ReserveConfirmListener(MyReserveFragment fragment, ConfirmDialog dialog,
	    SizeTaskMark cancelMark, ReserveModel reserve) {
	this.fragment = fragment;
	this.dialog = dialog;
	this.cancelMark = cancelMark;
	this.reserve = reserve;
    }

    /**
     * Starts a task for cancelMark and tracks it in cancelableTasks. The entry is removed from
     * myReserves at once, without waiting for the task, and then the list is redrawn.
     */
    @Override
    public final void onAction() {
	this.dialog.dismiss();
	DownloadTask task = this.fragment.taskLoader.cancelGameReserve(
		this.fragment, this.cancelMark);
	this.fragment.cancelableTasks.add(task);
	this.fragment.myReserves.remove(this.reserve);
	this.fragment.refreshView();
    }

}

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
    final SizeTaskMark reserveItem;
    final ReserveModel giftItem;
    final MyReserveFragment fragment;

    ReserveConfirmListener(MyReserveFragment fragment, ConfirmDialog dialog,
	    SizeTaskMark reserveItem, ReserveModel giftItem) {
	this.fragment = fragment;
	this.dialog = dialog;
	this.reserveItem = reserveItem;
	this.giftItem = giftItem;
    }

    /**
     * Starts a task for reserveItem and tracks it in cancelableTasks. The entry is removed from
     * myReserves at once, without waiting for the task, and then the list is redrawn.
     */
    @Override
    public final void onAction() {
	this.dialog.dismiss();
	DownloadTask localDownloadTask = this.fragment.taskLoader.cancelGameReserve(
		this.fragment, this.reserveItem);
	this.fragment.cancelableTasks.add(localDownloadTask);
	this.fragment.myReserves.remove(this.giftItem);
	this.fragment.refreshView();
    }

}

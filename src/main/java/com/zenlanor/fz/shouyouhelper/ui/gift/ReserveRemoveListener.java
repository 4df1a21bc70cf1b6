package com.zenlanor.fz.shouyouhelper.ui.gift;

import com.zenlanor.fz.shouyouhelper.taskmark.SizeTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.widget.CancelCallback;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

/**
 * 删除预约条目的取消监听
 */
final class ReserveRemoveListener implements CancelCallback {
    final ConfirmDialog dialog;
    final SizeTaskMark cancelMark;
    final MyReserveFragment fragment;

    ReserveRemoveListener(MyReserveFragment fragment, ConfirmDialog dialog,
	    SizeTaskMark cancelMark) {
	this.fragment = fragment;
	this.dialog = dialog;
	this.cancelMark = cancelMark;
    }

    /**
     * When the user backs out, drops cancelMark from cancelingReserves so it is not left in that
     * set.
     */
    @Override
    public final void onCancel() {
	this.dialog.dismiss();
	this.fragment.cancelingReserves.remove(this.cancelMark);
    }
}

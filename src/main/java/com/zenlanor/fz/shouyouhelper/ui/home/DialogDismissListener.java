/*
 * Closes the given ConfirmDialog when the dialog reports a cancel. The HomeActivity passed in is
 * kept in a field, but onCancel only dismisses the dialog.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import com.zenlanor.fz.shouyouhelper.ui.widget.CancelCallback;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

/**
 * 显示框关闭监听
 */
final class DialogDismissListener implements CancelCallback {
    final HomeActivity activity;
    final ConfirmDialog dialog;

    DialogDismissListener(HomeActivity homeActivity, ConfirmDialog pictureDialog) {
        activity = homeActivity;
        dialog = pictureDialog;
    }

    @Override
    public final void onCancel() {
        dialog.dismiss();
    }
}

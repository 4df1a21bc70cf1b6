/*
 * Handles cancelling the update dialog. A forced update finishes the activity, so the user cannot
 * get past it. Otherwise only the dialog closes and the current screen stays usable.
 */
package com.zenlanor.fz.shouyouhelper.util;

import android.app.Activity;

import com.zenlanor.fz.shouyouhelper.model.UpdateModel;
import com.zenlanor.fz.shouyouhelper.ui.widget.CancelCallback;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

final class FinishOrDismissListener implements CancelCallback {
    final UpdateModel update;
    final Activity activity;
    final ConfirmDialog dialog;

    FinishOrDismissListener(UpdateModel update,
                            Activity activity, ConfirmDialog dialog) {
        this.update = update;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {
        if (update.isForceUpdate()) {
            activity.finish();
        } else {
            dialog.dismiss();
        }
    }
}

/*
 * On the dialog's confirm action, closes the dialog and starts AppDownloadService with the
 * update's URL under the "request_url" extra. It then finishes the activity, so the download
 * carries on in the service after the screen is gone.
 */
package com.zenlanor.fz.shouyouhelper.util;

import android.app.Activity;
import android.content.Intent;

import com.zenlanor.fz.shouyouhelper.model.UpdateModel;
import com.zenlanor.fz.shouyouhelper.service.AppDownloadService;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

final class DownloadStartListener implements ActionListener {
    final ConfirmDialog dialog;
    final Activity activity;
    final UpdateModel update;

    DownloadStartListener(ConfirmDialog dialog, Activity activity,
                          UpdateModel update) {
        this.dialog = dialog;
        this.activity = activity;
        this.update = update;
    }

    @Override
    public final void onAction() {
        // Dismissing before finishing keeps the dialog's window from outliving the destroyed
        // activity.
        dialog.dismiss();
        Intent intent = new Intent(activity, AppDownloadService.class);
        intent.putExtra("request_url", update.getUrl());
        activity.startService(intent);
        activity.finish();
    }
}

package com.zenlanor.fz.shouyouhelper.util;

import android.content.DialogInterface;
import android.os.Message;

import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;

import java.util.List;

/**
 * The network-change dialog: the positive button retries the stopped downloads (1004); either
 * button lets the dialog show again on the next change.
 */
final class NetworkRetryListener implements DialogInterface.OnClickListener {
    final CyouApplication app;
    final List<DownloadInfo> stoppedList;

    NetworkRetryListener(CyouApplication app, List<DownloadInfo> stoppedList) {
        this.app = app;
        this.stoppedList = stoppedList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        app.networkState.setDialogShown(false);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            for (DownloadInfo downloadModel : stoppedList) {
                Message message = Message.obtain();
                message.what = 1004;
                message.obj = downloadModel;
                app.sendMessage(message);
            }
        }
    }
}

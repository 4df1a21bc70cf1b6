package com.zenlanor.fz.shouyouhelper.util;

import android.os.Message;

import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

/** Confirming the mobile-network dialog resumes the download (1004). */
final class ResumeNetConfirmListener implements ActionListener {
    final CyouApplication app;
    final ConfirmDialog dialog;
    final int id;

    ResumeNetConfirmListener(CyouApplication app, ConfirmDialog dialog, int id) {
        this.app = app;
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public final void onAction() {
        dialog.dismiss();
        DownloadInfo downloadModel = app.getDownloadStore().findById(id);
        if (downloadModel != null) {
            Message message = Message.obtain();
            message.what = 1004;
            message.obj = downloadModel;
            app.sendMessage(message);
        }
    }
}

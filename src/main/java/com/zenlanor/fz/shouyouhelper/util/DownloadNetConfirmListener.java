package com.zenlanor.fz.shouyouhelper.util;

import android.os.Message;

import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

/** Confirming the mobile-network dialog starts the download (1001). */
final class DownloadNetConfirmListener implements ActionListener {
    final CyouApplication app;
    final ConfirmDialog dialog;
    final GameBrief game;

    DownloadNetConfirmListener(CyouApplication app, ConfirmDialog dialog, GameBrief game) {
        this.app = app;
        this.dialog = dialog;
        this.game = game;
    }

    @Override
    public final void onAction() {
        dialog.dismiss();
        DownloadInfo downloadModel = CyouApplication.obtainDownloadModel(app, game);
        if (downloadModel != null) {
            Message message = Message.obtain();
            message.what = 1001;
            message.obj = downloadModel;
            app.sendMessage(message);
        }
    }
}

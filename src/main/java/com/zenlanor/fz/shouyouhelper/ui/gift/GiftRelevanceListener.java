/*
 * Confirm action that GiftCheckCodeDialog attaches to its phone-binding ConfirmDialog: onAction
 * logs out through LoginSession, opens RelevanceActivity for a result from the code dialog's
 * activity and dismisses the ConfirmDialog.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.content.Intent;

import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.ui.setting.RelevanceActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

final class GiftRelevanceListener implements ActionListener {

    final GiftCheckCodeDialog dialog;
    final ConfirmDialog confirmDialog;

    GiftRelevanceListener(GiftCheckCodeDialog dialog, ConfirmDialog confirmDialog) {
        this.dialog = dialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onAction() {
        LoginSession.logout(dialog.activity);
        Intent intent = new Intent(dialog.activity, RelevanceActivity.class);
        // The result returns to that activity's onActivityResult under request code 20005.
        dialog.activity.startActivityForResult(intent, 20005);
        confirmDialog.dismiss();
    }
}

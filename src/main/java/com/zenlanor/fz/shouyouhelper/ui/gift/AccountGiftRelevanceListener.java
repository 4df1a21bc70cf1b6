/*
 * Action tied to a ConfirmDialog over AccountGiftActivity: onAction launches RelevanceActivity,
 * dismisses the ConfirmDialog given at construction and then finishes the gift activity. The user
 * therefore ends up on the relevance screen with the gift screen closed behind it.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.content.Intent;

import com.zenlanor.fz.shouyouhelper.ui.setting.RelevanceActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

final class AccountGiftRelevanceListener implements ActionListener {

    final AccountGiftActivity activity;
    final ConfirmDialog dialog;

    AccountGiftRelevanceListener(AccountGiftActivity giftActivity, ConfirmDialog dialog) {
        this.activity = giftActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onAction() {
        Intent intent = new Intent(activity, RelevanceActivity.class);
        activity.startActivity(intent);
        dialog.dismiss();
        activity.finish();
    }
}

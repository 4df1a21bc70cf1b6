/*
 * Cancel callback that ends an AccountGiftActivity: onCancel just calls finish on the activity
 * passed to the constructor.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import com.zenlanor.fz.shouyouhelper.ui.widget.CancelCallback;

final class AccountGiftFinishListener implements CancelCallback {

    final AccountGiftActivity activity;

    AccountGiftFinishListener(AccountGiftActivity giftActivity) {
        this.activity = giftActivity;
    }

    // 结束activity
    @Override
    public final void onCancel() {
        activity.finish();
    }
}

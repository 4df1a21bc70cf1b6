/*
 * Dismiss handler for the check-code dialog on the gift detail page: it calls
 * GiftDetailFragment.clearCheckCodeDialog for its fragment and then makes the get-gift button
 * clickable again.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.content.DialogInterface;

// 礼包详细页面Dialog消失处理实现
final class GiftDetailDismissListener implements DialogInterface.OnDismissListener {

    final GiftDetailFragment fragment;

    GiftDetailDismissListener(GiftDetailFragment giftDetailFragment) {
        this.fragment = giftDetailFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        GiftDetailFragment.clearCheckCodeDialog(fragment);
        // 礼包详细页面按钮恢复成可点击状态
        fragment.views.getGiftButton.setClickable(true);
    }
}

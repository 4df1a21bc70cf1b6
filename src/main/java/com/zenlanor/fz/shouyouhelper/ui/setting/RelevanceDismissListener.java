/*
 * When the gift dialog is dismissed, drops the activity's reference to it and makes the hint text
 * clickable.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.content.DialogInterface;

final class RelevanceDismissListener implements DialogInterface.OnDismissListener {
	final RelevanceActivity activity;

	RelevanceDismissListener(final RelevanceActivity activity) {
		this.activity = activity;
	}

	public final void onDismiss(final DialogInterface dialog) {
		this.activity.giftDialog = null;
		this.activity.views.hintText.setClickable(true);
	}
}

/*
 * Handles the confirm dialog's OK button: it either closes the dialog or hands the click to the
 * confirm callback.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.view.View;

final class ConfirmListener implements View.OnClickListener {

	final ConfirmDialog dialog;

	ConfirmListener(ConfirmDialog dialog) {

		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		// With a callback set the dialog stays open, so the callback must dismiss it itself if it
		// should close.
		if (dialog.confirmCallback == null) {
			dialog.dismiss();
		} else {

			dialog.confirmCallback.onAction();
		}

	}

}

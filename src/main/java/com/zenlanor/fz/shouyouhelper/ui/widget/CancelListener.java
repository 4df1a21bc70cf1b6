/*
 * Handles the confirm dialog's cancel button: it dismisses the dialog and then runs the dialog's
 * optional cancel callback.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.view.View;

final class CancelListener implements View.OnClickListener {

	final ConfirmDialog dialog;

	CancelListener(ConfirmDialog dialog) {

		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		// The dialog is dismissed before the callback runs, so the callback sees it already
		// closed.
		dialog.dismiss();
		if (dialog.cancelCallback != null) {
			dialog.cancelCallback.onCancel();
		}
	}

}

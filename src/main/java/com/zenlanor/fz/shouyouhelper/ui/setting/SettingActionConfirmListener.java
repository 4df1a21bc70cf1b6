/*
 * Confirm action of the exit prompt; dismissing before finishAll keeps the dialog's window from
 * staying attached to an activity that is being finished.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

final class SettingActionConfirmListener implements ActionListener {
	final SettingActivity activity;
	final ConfirmDialog dialog;

	SettingActionConfirmListener(final SettingActivity activity, final ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onAction() {
		// Closes the dialog first, then exits: every open screen is finished.
		this.dialog.dismiss();
		SettingActivity.finishAll();
	}
}

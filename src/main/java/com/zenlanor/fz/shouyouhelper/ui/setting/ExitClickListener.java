package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
	final SettingActivity activity;

	ExitClickListener(final SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Wired to the exit button: shows the exit confirm.
	 */
	public final void onClick(final View v) {
		SettingActivity.showExitConfirm(this.activity);
	}
}

package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.view.View;

final class ClearCacheClickListener implements View.OnClickListener {
	final SettingActivity activity;

	ClearCacheClickListener(final SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Wired to the exit button: shows the exit confirm.
	 */
	public final void onClick(final View v) {
		SettingActivity.access$1200(this.activity);
	}
}

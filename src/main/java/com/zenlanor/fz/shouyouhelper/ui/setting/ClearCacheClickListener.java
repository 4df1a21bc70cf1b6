package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.view.View;

final class ClearCacheClickListener implements View.OnClickListener {
	final SettingActivity activity;

	ClearCacheClickListener(final SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * The clearing is delegated to SettingActivity.clearCache and does not happen here.
	 */
	public final void onClick(final View v) {
		SettingActivity.clearCache(this.activity);
	}
}

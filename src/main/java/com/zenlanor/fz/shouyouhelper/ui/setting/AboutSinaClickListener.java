package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.view.View;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;

final class AboutSinaClickListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutSinaClickListener(final AboutActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the server address plus the about_sinaUrl path resource, which is read on every click.
	 */
	public final void onClick(final View v) {
		AboutActivity.openUrl(this.activity, AppConfig.getMobileGameServerUrl(this.activity) + this.activity.getResources().getString(R.string.about_sinaUrl));
	}
}

package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.view.View;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;

final class AboutClickListener implements View.OnClickListener {
	final AboutActivity activity;
	
	AboutClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Passes the server address plus the about_appUrl path to AboutActivity on click.
		AboutActivity.openUrl(activity, AppConfig.getMobileGameServerUrl(activity) + activity.getResources().getString(
				R.string.about_appUrl));
	}
}

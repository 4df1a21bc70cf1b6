package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.view.View;

import com.zenlanor.fz.shouyouhelper.R;

final class AboutClickListener implements View.OnClickListener {
	final AboutActivity activity;
	
	AboutClickListener(AboutActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public final void onClick(View v) {
		// Passes the about_appUrl string to AboutActivity on click.
		AboutActivity.openUrl(activity, activity.getResources().getString(
				R.string.about_appUrl));
	}
}

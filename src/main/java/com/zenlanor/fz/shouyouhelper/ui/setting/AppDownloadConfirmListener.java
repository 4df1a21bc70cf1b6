/*
 * Confirm action for a download prompt: it closes the dialog and asks AppDownloadService to fetch
 * the chosen CategoryItem, passing the item's download URL and name plus a cancelable flag as
 * intent extras.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.content.Intent;

import com.zenlanor.fz.shouyouhelper.model.CategoryItem;
import com.zenlanor.fz.shouyouhelper.service.AppDownloadService;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

final class AppDownloadConfirmListener implements ActionListener {
	final ConfirmDialog dialog;
	final CategoryItem app;
	final AppRecommendFragment fragment;

	AppDownloadConfirmListener(final AppRecommendFragment fragment, final ConfirmDialog dialog, final CategoryItem app) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.app = app;
	}

	@Override
	public final void onAction() {
		this.dialog.dismiss();
		// The fragment's context both builds and starts the intent, so it must be set when the
		// user confirms.
		final Intent intent = new Intent(this.fragment.context, AppDownloadService.class);
		intent.putExtra("request_url", this.app.getDownloadUrl());
		intent.putExtra("request_name", this.app.getName());
		intent.putExtra("request_cancelable", true);
		this.fragment.context.startService(intent);
	}
}

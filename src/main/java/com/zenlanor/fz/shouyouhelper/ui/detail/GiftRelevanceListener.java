/*
 * Confirm action of a dialog on the gift screen. It opens RelevanceActivity and then dismisses the
 * dialog, leaving the login session unchanged.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.content.Intent;

import com.zenlanor.fz.shouyouhelper.ui.setting.RelevanceActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

final class GiftRelevanceListener implements ActionListener {

	/**
	 * Dialog this listener belongs to; it is closed after navigation starts.
	 */
	final ConfirmDialog dialog;

	final GiftInfoFragment fragment;

	GiftRelevanceListener(GiftInfoFragment fragment, ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onAction() {
		// 直接跳转关联界面
		Intent intent = new Intent(fragment.getActivity(), RelevanceActivity.class);
		fragment.getActivity().startActivity(intent);
		dialog.dismiss();
	}
}

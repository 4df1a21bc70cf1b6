/*
 * Confirm action of a dialog on the gift screen. It logs the current session out, opens
 * RelevanceActivity, and then closes the dialog.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.content.Intent;

import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.ui.setting.RelevanceActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

final class GiftAccountBindListener implements ActionListener {

	final GiftInfoFragment fragment;

	final ConfirmDialog dialog;

	GiftAccountBindListener(GiftInfoFragment fragment, ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onAction() {
		// 清空登录
		LoginSession.logout(fragment.getActivity());
		// 直接跳转关联界面
		Intent intent = new Intent(fragment.getActivity(), RelevanceActivity.class);
		// The dialog is dismissed only after the logout and the activity start have both run, so
		// it stays up until navigation has begun.
		fragment.getActivity().startActivity(intent);
		dialog.dismiss();
	}
}

/*
 * Confirm-dialog action that logs the session out against the fragment's activity and then closes
 * the dialog it was built with, so the logout runs before the dialog goes away.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

final class GiftDetailCancelListener implements ActionListener {

	final ConfirmDialog dialog;
	final GiftDetailFragment fragment;

	GiftDetailCancelListener(GiftDetailFragment fragment,
			ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onAction() {
		LoginSession.logout(this.fragment.getActivity());
		this.dialog.dismiss();
	}
}

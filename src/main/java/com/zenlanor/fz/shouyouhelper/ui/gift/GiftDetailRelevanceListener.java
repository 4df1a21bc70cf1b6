/*
 * Confirm-dialog action that logs the session out, starts RelevanceActivity under request code
 * 20005, and then dismisses the dialog. The fragment, not its activity, starts it, so the result
 * comes back to the fragment's onActivityResult.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.content.Intent;

import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.ui.setting.RelevanceActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

final class GiftDetailRelevanceListener implements ActionListener {

	final ConfirmDialog dialog;
	final GiftDetailFragment fragment;

	GiftDetailRelevanceListener(GiftDetailFragment fragment,
			ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onAction() {
		LoginSession.logout(this.fragment.getActivity());

		Intent intent = new Intent(this.fragment.getActivity(),
				RelevanceActivity.class);
		this.fragment.startActivityForResult(intent, 20005);
		this.dialog.dismiss();
	}
}

/*
 * Confirm action for cancelling the phone binding: it closes the confirm dialog, shows a progress
 * tip stored in the activity's dialog field so the message handler can close it later, and posts
 * message code 4 to the activity's handler after 600 ms.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.os.Message;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.util.DialogFactory;

final class CancelBindConfirmListener implements ActionListener {
	final RelevanceActivity activity;
	final ConfirmDialog dialog;

	CancelBindConfirmListener(final RelevanceActivity activity, final ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onAction() {
		this.dialog.dismiss();
		this.activity.dialog = DialogFactory.createTipDialog(this.activity, this.activity.getString(R.string.relevance_being_cancel_bind));
		this.activity.message = new Message();
		this.activity.message.what = 4;
		this.activity.handler.sendMessageDelayed(this.activity.message, 600L);
	}
}

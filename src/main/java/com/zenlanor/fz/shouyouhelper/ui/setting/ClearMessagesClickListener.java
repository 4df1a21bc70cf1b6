/*
 * Click handler for clearing all messages: it builds a delete-confirm dialog with the delete-all
 * prompt and attaches a ClearMessagesConfirmListener, so the deletion runs only once the user
 * confirms.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.view.View;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.util.DialogFactory;

final class ClearMessagesClickListener implements View.OnClickListener {
	final MessageActivity activity;

	ClearMessagesClickListener(final MessageActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		final ConfirmDialog dialog = DialogFactory.createDeleteDialog(this.activity, this.activity.getString(R.string.msg_is_delete_all));
		dialog.setConfirmCallback(new ClearMessagesConfirmListener(this, dialog));
	}
}

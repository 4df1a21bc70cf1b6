/*
 * Confirm action for deleting all messages: it reaches the MessageActivity through the parent
 * click listener, asks its task loader to delete every push message with a CodeTaskMark, and only
 * then closes the confirm dialog.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import com.zenlanor.fz.shouyouhelper.taskmark.CodeTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

final class ClearMessagesConfirmListener implements ActionListener {
	final ClearMessagesClickListener parent;
	final ConfirmDialog dialog;

	ClearMessagesConfirmListener(final ClearMessagesClickListener parent, final ConfirmDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onAction() {
		// -1 addresses all messages
		final CodeTaskMark codeTask = new CodeTaskMark(-1);
		this.parent.activity.taskLoader.deleteAllPushMessages(this.parent.activity, codeTask);
		this.dialog.dismiss();
	}
}

/*
 * Confirm action for deleting one message: the chosen list item becomes the fragment's
 * selectedMessage, its id becomes the CodeTaskMark of a deletePushMessage request on the
 * fragment's task loader, and the dialog is closed afterwards.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import com.zenlanor.fz.shouyouhelper.model.MessageCenterModel;
import com.zenlanor.fz.shouyouhelper.taskmark.CodeTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

final class DeleteMessageConfirmListener implements ActionListener {
	final MessageFragment fragment;
	final Object selected;
	final ConfirmDialog dialog;

	DeleteMessageConfirmListener(final MessageFragment fragment, final Object selected, final ConfirmDialog dialog) {
		this.fragment = fragment;
		this.selected = selected;
		this.dialog = dialog;
	}

	@Override
	public final void onAction() {
		// The item must be a MessageCenterModel or the cast throws; a null item fails on getId.
		this.fragment.selectedMessage = (MessageCenterModel)selected;
		final int messageId = this.fragment.selectedMessage.getId();
		final CodeTaskMark codeTask = new CodeTaskMark(messageId);
		this.fragment.taskLoader.deletePushMessage(this.fragment, codeTask);
		this.dialog.dismiss();
	}
}

/*
 * Groups the comment dialog's input field and submit button with the owning
 * NewsDetailDialogActivity; callers fill the public fields after construction.
 */
package com.zenlanor.fz.shouyouhelper.ui.news;

import android.widget.Button;
import android.widget.EditText;

final class NewsDetailDialogViews {
	public EditText editText;
	public Button submitButton;
	final NewsDetailDialogActivity activity;

	private NewsDetailDialogViews(NewsDetailDialogActivity dialogActivity) {
		activity = dialogActivity;
	}

	NewsDetailDialogViews(NewsDetailDialogActivity dialogActivity,
			byte b) {
		this(dialogActivity);
	}
}

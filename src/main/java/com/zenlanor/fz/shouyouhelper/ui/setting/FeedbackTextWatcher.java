/*
 * Keeps a remaining-characters counter for the feedback text: after every edit the counter shows
 * 200 minus the current length.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class FeedbackTextWatcher implements TextWatcher {
	final FeedbackActivity activity;
	final TextView counterView;

	FeedbackTextWatcher(final FeedbackActivity activity, final TextView counterView) {
		this.activity = activity;
		this.counterView = counterView;
	}

	public final void afterTextChanged(final Editable s) {
		// Example: 35 characters typed shows 165; text longer than 200 gives a negative number,
		// since nothing clamps it.
		this.counterView.setText((new StringBuilder(String.valueOf(200 - s.toString().length()))).toString());
	}

	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}
}

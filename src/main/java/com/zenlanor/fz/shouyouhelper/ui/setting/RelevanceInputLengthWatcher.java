/*
 * After each edit, hands the field's current length to the activity's focusRandomCodeField, which
 * acts on it; the before and during change callbacks are empty, so only the final text matters.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class RelevanceInputLengthWatcher implements TextWatcher{
	final RelevanceActivity activity;

	RelevanceInputLengthWatcher(final RelevanceActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(final Editable s) {
		this.activity.focusRandomCodeField(s.length());
	}

	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}
}

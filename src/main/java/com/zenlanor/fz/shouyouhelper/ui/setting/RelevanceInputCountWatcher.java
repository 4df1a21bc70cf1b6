/*
 * After each edit, passes the new text length to the activity's showInputMethod, which decides
 * what to do with it; the other two callbacks do nothing, so only the finished text counts.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class RelevanceInputCountWatcher implements TextWatcher {
	final RelevanceActivity activity;

	RelevanceInputCountWatcher(final RelevanceActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(final Editable s) {
		this.activity.showInputMethod(s.length());
	}

	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}
}

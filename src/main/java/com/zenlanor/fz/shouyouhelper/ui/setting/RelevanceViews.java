/*
 * Holds the views of the phone-binding screen in one place so the activity, its listeners and its
 * message handler share them: phone and code inputs, submit and unbind buttons, timer, hint, tip
 * and error texts, root and form layouts, and the title bar.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;

final class RelevanceViews {
	final RelevanceActivity activity;
	public Button unbindButton;
	public Button submitButton;
	public EditText phoneInput;
	public TextView timerText;
	public EditText codeInput;
	public TextView hintText;
	public TextView bindTip;
	public RelativeLayout rootLayout;
	public LinearLayout formLayout;
	public TitleView titleView;
	public TextView errorText;

	private RelevanceViews(final RelevanceActivity activity) {
		this.activity = activity;
	}

	RelevanceViews(final RelevanceActivity activity, final byte unused) {
		this(activity);
	}
}

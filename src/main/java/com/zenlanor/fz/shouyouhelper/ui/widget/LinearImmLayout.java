/*
 * Tracks the soft keyboard from height changes, comparing each new height with the tallest seen.
 * The first size sets maxHeight and state 1; a smaller height then sets keyboardShown and state 3,
 * and a return to maxHeight sets state 2. Example: 1200, then 700 gives state 3, then 1200 again
 * gives state 2.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearImmLayout extends LinearLayout {

	private int maxHeight;
	private boolean initialized = false;
	private boolean keyboardShown = false;
	private OnKeyboardStateListener listener;
	// 1: initial measure, 2: keyboard hidden, 3: keyboard shown
	private int state;

	public LinearImmLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearImmLayout(Context context) {
		super(context);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!initialized) {
			initialized = true;
			maxHeight = h;
			state = 1;
		} else {
			maxHeight = maxHeight < h ? h : maxHeight;
		}
		if (initialized && maxHeight > h
				&& state != 3) {
			keyboardShown = true;
			state = 3;
		}
		if (initialized && keyboardShown && maxHeight == h
				&& state != 2) {
			keyboardShown = false;
			state = 2;
		}
	}

}

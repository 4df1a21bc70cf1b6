package com.zenlanor.fz.shouyouhelper.ui.category;

import android.widget.TextView;

/**
 * Holds the single name view of a status item, set in createView.
 */
final class StatusViewHolder {

	public TextView nameView;

	final StatusFragment fragment;
	private StatusViewHolder(StatusFragment fragment) {
		this.fragment = fragment;
	}

	StatusViewHolder(StatusFragment fragment, byte ignored) {
		this(fragment);
	}

}

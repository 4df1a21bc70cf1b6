/*
 * Per-row cache of gift list widgets, built once in GiftListAdapter.createView and kept as the
 * row's tag so bindView avoids repeated findViewById calls.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.widget.ImageView;
import android.widget.TextView;

final class GiftListViewHolder {
	ImageView lotteryIcon;
	ImageView iconView;
	TextView nameText;
	TextView giftNameText;
	TextView residueText;

	private GiftListViewHolder() {
	}

	// Package-visible entry to the private constructor
	GiftListViewHolder(byte unused) {
		this();
	}
}

/*
 * Row widget cache for the my-gift list, set as the view tag in MyGiftAdapter.createView and read
 * back in bindView.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.widget.ImageView;
import android.widget.TextView;

final class MyGiftViewHolder {
	ImageView iconView;
	TextView nameText;
	TextView giftNameText;
	TextView deadTimeText;

	private MyGiftViewHolder() {
	}

	// Package-visible entry to the private constructor
	MyGiftViewHolder(byte unused) {
		this();
	}
}

/*
 * Caches the four text views of one gift row. GiftAdapter.createView sets them, and bindView reads
 * them back from the row tag.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.widget.TextView;

final class GiftViewHolder {

	public TextView nameText;
	public TextView countText;
	public TextView typeText;
	public TextView operatorText;

	final GiftInfoFragment fragment;

	private GiftViewHolder(GiftInfoFragment fragment) {
		this.fragment = fragment;
	}

	GiftViewHolder(GiftInfoFragment fragment, byte marker) {
		this(fragment);
	}
}

/*
 * Keeps the title, intro and icon views of one recommended-app row so bindView reaches them
 * through the row's tag instead of looking them up again.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.widget.ImageView;
import android.widget.TextView;

final class AppRecommendViewHolder {
	final AppRecommendFragment fragment;
	public TextView titleView;
	public TextView introView;
	public ImageView iconView;

	private AppRecommendViewHolder(final AppRecommendFragment fragment) {
		this.fragment = fragment;
	}

	AppRecommendViewHolder(final AppRecommendFragment fragment, final byte unused) {
		this(fragment);
	}
}

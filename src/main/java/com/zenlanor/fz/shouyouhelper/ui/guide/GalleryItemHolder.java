/*
 * Holds the inflated image view of one gallery page so GuideAdapter can reuse it.
 */
package com.zenlanor.fz.shouyouhelper.ui.guide;

import android.widget.ImageView;

final class GalleryItemHolder {
	final GuideAdapter adapter;
	ImageView image;

	GalleryItemHolder(GuideAdapter guideAdapter) {
		adapter = guideAdapter;
	}
}

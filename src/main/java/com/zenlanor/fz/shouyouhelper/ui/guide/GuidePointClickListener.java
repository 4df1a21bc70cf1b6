/*
 * Moves the gallery to the page whose index is stored in the tapped dot's tag.
 */
package com.zenlanor.fz.shouyouhelper.ui.guide;

import android.view.View;

final class GuidePointClickListener implements View.OnClickListener {
	final GuideActivity activity;

	GuidePointClickListener(GuideActivity guideActivity) {
		activity = guideActivity;
	}

	@Override
	public final void onClick(View view) {
		int page = (Integer) view.getTag();
		activity.gallery.setSelection(page);
	}
}

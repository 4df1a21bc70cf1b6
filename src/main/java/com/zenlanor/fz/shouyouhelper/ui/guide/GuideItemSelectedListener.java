/*
 * Keeps the dot row in step with the gallery: each time a page is selected, its dot gets the
 * highlighted drawable and every other dot gets the plain one.
 */
package com.zenlanor.fz.shouyouhelper.ui.guide;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zenlanor.fz.shouyouhelper.R;

final class GuideItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final GuideActivity activity;

	GuideItemSelectedListener(GuideActivity guideActivity) {
		activity = guideActivity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The modulo keeps the index inside the dot array; with four pages, position 5 would map
		// to dot 1.
		int selected = position % activity.pageCount;
		for (int i = 0; i < activity.pointImages.length; i++) {
			if (selected != i) {
				activity.pointImages[i].setImageResource(R.drawable.i_guide_point0);
				activity.pointImages[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			} else {
				activity.pointImages[selected].setImageResource(R.drawable.i_guide_point1);
				activity.pointImages[selected].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Nothing changes when the selection clears, so the last highlighted dot stays.
	 */
	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}

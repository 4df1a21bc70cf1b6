/*
 * Ends the guide when the last page is tapped: it opens the home screen with the isFirstVisit flag
 * set, which HomeActivity reads before it may offer its no-picture setting dialog, and then closes
 * the guide.
 */
package com.zenlanor.fz.shouyouhelper.ui.guide;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.fz.shouyouhelper.ui.home.HomeActivity;

final class GuideItemClickListener implements AdapterView.OnItemClickListener {
	final GuideActivity activity;

	GuideItemClickListener(GuideActivity guideActivity) {
		activity = guideActivity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position == activity.pageCount - 1) {
			Intent intent = new Intent(activity, HomeActivity.class);
			intent.putExtra("isFirstVisit", true);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}

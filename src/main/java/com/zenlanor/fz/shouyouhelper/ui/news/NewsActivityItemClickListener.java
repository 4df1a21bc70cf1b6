/*
 * Forwards a tap on a list item to NewsActivity.shareTo, passing only the tapped position; the row
 * view and id are ignored.
 */
package com.zenlanor.fz.shouyouhelper.ui.news;

import android.view.View;
import android.widget.AdapterView;

final class NewsActivityItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final NewsActivity activity;

	NewsActivityItemClickListener(NewsActivity newsActivity) {
		super();
		activity = newsActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		NewsActivity.shareTo(activity, position);
	}
}

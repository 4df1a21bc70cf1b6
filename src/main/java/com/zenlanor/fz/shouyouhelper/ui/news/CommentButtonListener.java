/*
 * Opens the comment-entry screen from the fragment with request code 20002, so the typed text
 * comes back to the fragment's onActivityResult.
 */
package com.zenlanor.fz.shouyouhelper.ui.news;

import android.content.Intent;
import android.view.View;

final class CommentButtonListener implements android.view.View.OnClickListener {
	final NewsFragment fragment;

	CommentButtonListener(NewsFragment newsFragment) {
		super();
		fragment = newsFragment;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(),
				NewsDetailDialogActivity.class);
		fragment.startActivityForResult(intent, 20002);
	}
}

/*
 * Caches one comment row's text views; the adapter keeps it in the row's tag so rebinding avoids
 * lookups.
 */
package com.zenlanor.fz.shouyouhelper.ui.news;

import android.widget.TextView;

final class CommentViewHolder {
	final NewsFragment$CommentAdapter adapter;
	TextView contentView;
	TextView timeView;
	TextView usernameView;

	CommentViewHolder(
			NewsFragment$CommentAdapter commentAdapter) {
		super();
		adapter = commentAdapter;
	}
}

/*
 * Caches the views of one message-center row; MessageAdapter.createView fills it once per inflated
 * row and bindView reads it back from the row's tag, so binding needs no repeated view lookups.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MessageViewHolder {
	final MessageFragment fragment;
	public LinearLayout layout;
	public RelativeLayout contentLayout;
	public RelativeLayout labelLayout;
	public TextView title;
	public TextView content;
	public TextView time;
	public ImageView image;

	private MessageViewHolder(final MessageFragment fragment) {
		this.fragment = fragment;
	}

	MessageViewHolder(final MessageFragment fragment, final byte unused) {
		this(fragment);
	}
}

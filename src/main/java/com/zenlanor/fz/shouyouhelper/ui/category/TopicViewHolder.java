package com.zenlanor.fz.shouyouhelper.ui.category;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a topic item's icon, name and push time views, all filled in createView.
 */
final class TopicViewHolder {
	public ImageView icon;
	public TextView nameView;
	public TextView pushTimeView;
	final TopicFragment fragment;
	private TopicViewHolder(TopicFragment fragment){
		this.fragment=fragment;
	}

	TopicViewHolder(TopicFragment fragment, byte ignored){
		this(fragment);
	}
}

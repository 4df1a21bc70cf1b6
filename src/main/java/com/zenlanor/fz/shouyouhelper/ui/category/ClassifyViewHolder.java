package com.zenlanor.fz.shouyouhelper.ui.category;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the three child views of one classify item. They are set once in createView and read on every
 * bind.
 */
final class ClassifyViewHolder {

	public ImageView icon;
	public TextView nameView;
	public TextView countView;
	final ClassifyFragment fragment;

	private ClassifyViewHolder(ClassifyFragment classifyFragment) {
		fragment = classifyFragment;
	}

	ClassifyViewHolder(ClassifyFragment classifyFragment, byte ignored) {
		this(classifyFragment);
	}

}

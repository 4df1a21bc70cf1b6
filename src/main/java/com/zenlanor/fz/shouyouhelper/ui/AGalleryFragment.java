package com.zenlanor.fz.shouyouhelper.ui;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Gallery;

/**
 * AAdapterFragment whose content is the Gallery from createGallery.
 */
public abstract class AGalleryFragment extends AAdapterFragment {

	public AGalleryFragment(Context context) {
		super(context);
	}

	protected abstract Gallery createGallery(Context context);

	@Override
	protected View createContentView(Context context) {
		return createGallery(context);
	}

	public final BaseAdapter getAdapter() {
		return getGroupData();
	}
}

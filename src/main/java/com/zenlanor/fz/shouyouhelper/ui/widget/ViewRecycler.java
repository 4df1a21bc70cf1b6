/*
 * Stores views by int key in a SparseArray for a GalleryWidgetAdapterView. recycleAll hands each
 * stored view to the gallery's static recycleView and then empties the store.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.util.SparseArray;
import android.view.View;

final class ViewRecycler
{
	final GalleryWidgetAdapterView view;

	private final SparseArray<View> views;

	private ViewRecycler(GalleryWidgetAdapterView gallery)
	{
		this.view = gallery;
		views = new SparseArray<View>();
	}

	ViewRecycler(GalleryWidgetAdapterView gallery, byte unused)
	{
		this(gallery);
	}

	public final void putView(int position, View view)
	{
		views.put(position, view);
	}

	final View getView(int viewType)
	{
		// Returns null when nothing is stored under the key.
		return views.get(viewType);
	}

	final void recycleAll()
	{
		SparseArray<View> views = this.views;
		final int count = views.size();
		for (int i = 0; i < count; i++)
		{
			final View v = views.valueAt(i);
			if (v != null)
			{
				GalleryWidgetAdapterView.recycleView(view, v);
			}
		}
		views.clear();
	}
}

/*
 * Keeps a GalleryWidgetAdapterView in step with its adapter: a data change recounts the items and
 * rebuilds the layout, while invalidation resets the shared state and redraws.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver
{
	final GalleryWidgetAdapterView view;

	private AdapterDataObserver(GalleryWidgetAdapterView view)
	{
		this.view = view;
	}

	AdapterDataObserver(GalleryWidgetAdapterView view, byte unused)
	{
		this(view);
	}

	@Override
	public final void onChanged()
	{
		// Cached here so the layout steps that follow work from the adapter's current count.
		view.itemCount = view.getAdapter().getCount();
		view.resetLayout();
		view.refreshViews();
		view.requestLayout();
	}

	@Override
	public final void onInvalidated()
	{
		// resetState is static, so it is called on the class and not on this view.
		GalleryWidgetAdapterView.resetState();
		view.refreshViews();
		view.requestLayout();
	}
}

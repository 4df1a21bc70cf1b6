/*
 * Animates horizontal movement of a GalleryWidgetAdapterView using the view's own Scroller. fling
 * and scrollBy start the scroller and post this runnable. Each run passes the scroller's step to
 * scrollByOffset until the scroller ends, the user touches the view, or the adapter is empty.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.widget.Scroller;

final class GalleryFlingRunnable implements Runnable
{
	final GalleryWidgetAdapterView view;
	
	private int lastX;
	
	private GalleryFlingRunnable(GalleryWidgetAdapterView view)
	{
		this.view = view;
	}

	GalleryFlingRunnable(GalleryWidgetAdapterView view, byte unused)
	{
		this(view);
	}

	private void cancelPending()
	{
		view.removeCallbacks(this);
	}

	private void stopScroller()
	{
		view.scroller.forceFinished(true);
	}
	
	public final void fling(int velocityX)
	{
		if (velocityX != 0)
		{
			cancelPending();
			// A negative velocity starts at Integer.MAX_VALUE so the position can decrease while
			// staying inside the 0..MAX_VALUE bounds.
			final int startX = (velocityX < 0) ? Integer.MAX_VALUE : 0;
			lastX = startX;
			view.scroller.fling(startX, 0, velocityX, 0, 0, Integer.MAX_VALUE, 0, 0);
			view.post(this);
		}
	}
	
	public final void scrollBy(int distanceX)
	{
		if (distanceX != 0)
		{
			cancelPending();
			lastX = 0;
			// Runs from 0 to -distanceX over scrollDuration, so summing lastX minus x over the
			// frames yields distanceX.
			view.scroller.startScroll(0, 0, -distanceX, 0, view.scrollDuration);
			view.post(this);
		}
	}
	
	@Override
	public final void run()
	{
		if (view.getAdapter() == null || view.getAdapter().getCount() == 0)
		{
			stopScroller();
			return;
		}
		GalleryWidgetAdapterView.updateScrollState(view);
		Scroller scroller = view.scroller;
		boolean more = scroller.computeScrollOffset();
		int x = scroller.getCurrX();
		int delta = lastX - x;
		// A touch stops the animation even when the scroller has more to go, so the finger takes
		// over.
		if (more && !view.touching)
		{
			GalleryWidgetAdapterView.scrollByOffset(view, delta);
			lastX = x;
			view.post(this);
		}
		else
		{
			stopScroller();
		}
	}
	
}

package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.widget.Scroller;

/**
 * Animates the gallery by posting itself each frame and passing the Scroller's per-frame delta to
 * scrollBy.
 */
final class SlideScrollRunnable implements Runnable
{
	final SlideGallery gallery;
	Scroller scroller;
	private int lastX;

	public SlideScrollRunnable(SlideGallery gallery)
	{
		this.gallery = gallery;
		scroller = new Scroller(gallery.getContext());
	}

	private void finishScroll(boolean resetCurrentIndex)
	{
		scroller.forceFinished(true);
		if (resetCurrentIndex)
		{
			gallery.selectItem(gallery.selectedIndex);
		}
	}

	public final void stopScroll()
	{
		gallery.removeCallbacks(this);
		finishScroll(false);
	}

	/**
	 * Zero is ignored. Otherwise any pending frame is dropped and a new scroll starts from x=0.
	 */
	public final void scrollBy(int offset)
	{
		if (offset != 0)
		{
			gallery.removeCallbacks(this);
			lastX = 0;
			scroller.startScroll(0, 0, offset, 0, gallery.scrollDuration);
			gallery.postOnAnimation(this);
		}
	}

	@Override
	public final void run()
	{
		// With no items the scroll ends at once and selectedIndex is applied again.
		if (gallery.items.size() == 0)
		{
			finishScroll(true);
			return;
		}

		gallery.scrolling = true;

		Scroller scroller = this.scroller;
		boolean more = scroller.computeScrollOffset();
		int x = scroller.getCurrX();

		// Previous minus current x, e.g. lastX 0 and x 30 give -30.
		int delta = lastX - x;
		gallery.scrollBy(delta);
		// Ends early while the gallery is relayouting, then snaps to selectedIndex.
		if (more && !gallery.relayouting)
		{
			lastX = x;
			gallery.postOnAnimation(this);
		}
		else
		{
			finishScroll(true);
		}
	}
}

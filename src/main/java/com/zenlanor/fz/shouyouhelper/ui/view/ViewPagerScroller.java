/*
 * Drives an animated pager scroll with a Scroller: startScroll posts this runnable on the pager,
 * and each run feeds the change in currX to pager.dragBy and reposts itself until the Scroller
 * finishes. On finish, or when the pager has no items, it forces the Scroller done and scrolls to
 * nearestItem unless that is -1. stop cancels the scroll without that snap.
 */
package com.zenlanor.fz.shouyouhelper.ui.view;

import android.widget.Scroller;

final class ViewPagerScroller implements Runnable {
	final ViewPager pager;
	Scroller scroller;
	private int lastScrollX;

	public ViewPagerScroller(ViewPager viewpager) {
		pager = viewpager;
		scroller = new Scroller(viewpager.getContext());
	}

	private void finishScroll(boolean snapToNearest) {
		scroller.forceFinished(true);
		if (snapToNearest && pager.nearestItem != -1)
			pager.scrollToItem(pager.nearestItem);
	}

	public final void stop() {
		pager.removeCallbacks(this);
		finishScroll(false);
	}

	public final void startScroll(int distance) {
		if (distance != 0) {
			// Removing pending callbacks first keeps a restarted scroll from running two loops at
			// once.
			pager.removeCallbacks(this);
			lastScrollX = 0;
			scroller.startScroll(0, 0, distance, 0, pager.scrollDuration);
			pager.post(this);
		}
	}

	public final void run() {
		if (pager.mItems.size() == 0) {
			finishScroll(true);
			return;
		} else {
			boolean scrolling = scroller.computeScrollOffset();
			int currX = scroller.getCurrX();
			// Last minus current, so a positive distance drives dragBy with negative steps: currX
			// going from 0 to 30 gives dragBy(-30).
			int delta = lastScrollX - currX;
			pager.dragBy(delta);
			if (scrolling) {
				lastScrollX = currX;
				pager.post(this);
				return;
			} else {
				finishScroll(true);
				return;
			}
		}
	}
}

/*
 * Animates scrolling of a DragImageView with a Scroller. fling and scrollBy set up the scroller
 * and post this runnable. Each run applies the scroller's step to the scroll position, clamped to
 * the image bounds, and reposts until the scroller finishes. lastX and lastY hold the previous
 * scroller position, so each frame moves only by the difference.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.widget.Scroller;

final class DragScrollRunnable implements Runnable
{
	final DragImageView view;
	private Scroller scroller;
	private int lastX;
	private int lastY;

	public DragScrollRunnable(DragImageView view)
	{
		this.view = view;
		scroller = new Scroller(view.getContext());
	}

	private void cancelPending()
	{
		view.removeCallbacks(this);
	}

	private void forceStop()
	{
		scroller.forceFinished(true);
	}

	public final void stopScroller()
	{
		view.removeCallbacks(this);
		forceStop();
	}

	public final void fling(int velocityX, int velocityY)
	{
		// At least one velocity must be nonzero. A purely horizontal or vertical fling is handled.
		if (velocityX != 0 || velocityY != 0)
		{
			cancelPending();
			// A negative velocity starts at Integer.MAX_VALUE so the position can fall without
			// hitting the lower bound of 0; a positive one starts at 0 with room to grow.
			final int startX = (velocityX < 0) ? Integer.MAX_VALUE : 0;
			final int startY = (velocityY < 0) ? Integer.MAX_VALUE : 0;
			lastX = startX;
			lastY = startY;
			scroller.fling(startX, startY, velocityX, velocityY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
			view.post(this);
		}
	}

	public final void scrollBy(int distanceX, int distanceY)
	{
		if (distanceX != 0 || distanceY != 0)
		{
			cancelPending();
			lastX = 0;
			lastY = 0;
			// With duration 0 the first run jumps straight to the end position, applying the whole
			// distance at once.
			scroller.startScroll(0, 0, -distanceX, -distanceY, 0);
			view.post(this);
		}
	}

	@Override
	public final void run()
	{
		Scroller scroller = this.scroller;
		boolean more = scroller.computeScrollOffset();

		int x = scroller.getCurrX();
		int y = scroller.getCurrY();

		int sx = view.getScrollX();
		int sy = view.getScrollY();

		// Step since the last frame. During a leftward fling, x falls from MAX_VALUE, so dx is
		// positive and scrollX rises.
		int dx = lastX - x;
		int dy = lastY - y;

		// 滑动x
		int newX = sx;
		// Scrolls horizontally only when the image is wider than the view, and clamps newX to
		// 0..imageWidth-width; for example, imageWidth 1000 and width 400 allow 0..600.
		if (this.view.imageWidth > this.view.getWidth())
		{
			newX += dx;
			if (newX < 0)
			{
				newX = 0;
			}
			if (this.view.getWidth() + newX > this.view.imageWidth)
			{
				newX = (int) (this.view.imageWidth - this.view.getWidth());
			}
		}

		// 滑动y
		int newY = sy;
		if (this.view.imageHeight > this.view.getHeight())
		{
			newY += dy;
			if (newY < 0)
			{
				newY = 0;
			}
			if (this.view.getHeight() + newY > this.view.imageHeight)
			{
				newY = (int) (this.view.imageHeight - this.view.getHeight());
			}
		}

		// Skips scrollTo and invalidate when clamping has left the position unchanged.
		if (newX != this.view.getScrollX() || newY != this.view.getScrollY())
		{
			this.view.scrollTo(newX, newY);
			this.view.invalidate();
		}

		// Reposts each frame while the scroller is still moving; otherwise it forces the scroller
		// to its finished state.
		if (more)
		{
			lastX = x;
			lastY = y;
			this.view.post(this);
		}
		else
		{
			forceStop();
		}
	}
}

/*
 * Turns gestures on a DragImageView into movement: drags and flings go to its DragScrollRunnable,
 * a fling past an edge goes to scaleListener as previous or next, and a single tap goes to
 * clickListener.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DragGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final DragImageView view;

	DragGestureListener(DragImageView view)
	{
		this.view = view;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// Passed on as given; DragScrollRunnable starts its scroller at minus the distance and
		// subtracts it back, so scrollX grows by distanceX.
		this.view.scrollRunnable.scrollBy((int) distanceX, (int) distanceY);
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (view.scaleListener != null)
		{
			int sx = view.getScrollX();
			// At the left edge (scrollX 0), a rightward fling (positive velocity) asks for the
			// previous image instead of scrolling.
			if (sx <= 0 && velocityX > 0)
			{
				view.scaleListener.onPrevious();
			}
			else if (sx + view.getWidth() >= view.imageWidth && velocityX < 0)
			{
				// The right edge is reached when scrollX plus the view width covers imageWidth; a
				// leftward fling there moves to the next image.
				view.scaleListener.onNext();
			}
			else
			// 可以滑动
			{
				this.view.scrollRunnable.fling((int) velocityX, (int) velocityY);
			}
		}
		else
		{
			this.view.scrollRunnable.fling((int) velocityX, (int) velocityY);
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	/**
	 * 单击事件
	 */
	@Override
	public final boolean onSingleTapUp(MotionEvent e)
	{
		if (view.clickListener != null)
		{
			view.clickListener.onClick(view);
		}
		return super.onSingleTapUp(e);
	}
}

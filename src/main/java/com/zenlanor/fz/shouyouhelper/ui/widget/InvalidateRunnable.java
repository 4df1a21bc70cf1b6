/*
 * Redraws a DragImageView when run, for posting to its queue.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

final class InvalidateRunnable implements Runnable
{

	final DragImageView view;

	InvalidateRunnable(DragImageView view)
	{
		this.view = view;
	}

	@Override
	public final void run()
	{
		view.invalidate();
	}
}

/*
 * Updates a DownloadStateButton on the UI thread: while its task is in state 2 or 9 the text shows
 * the progress label, and any other state refreshes the whole button.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class DownloadStateHandler extends Handler
{
	private final WeakReference<DownloadStateButton> buttonRef;

	public DownloadStateHandler(DownloadStateButton button)
	{
		buttonRef = new WeakReference<DownloadStateButton>(button);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		DownloadStateButton button = buttonRef.get();
		// Messages are ignored once the button is collected, detached from its window, or has no
		// task.
		if (button != null && button.getWindowToken() != null && button.task != null)
		{
			if (button.task.getState() == 2 || button.task.getState() == 9)
			{
				button.setText(button.progressLabel());
			}
			else
			{
				button.refreshState();
			}
		}
	}

}

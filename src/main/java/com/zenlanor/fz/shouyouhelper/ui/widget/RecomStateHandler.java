/*
 * Updates a RecomDownloadButton on the UI thread: in state 2 or 9 its label shows the percent
 * text, otherwise the button refreshes fully. Messages are dropped once the button is collected,
 * detached, or has no downloadItem.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class RecomStateHandler extends Handler
{
	private final WeakReference<RecomDownloadButton> buttonRef;

	public RecomStateHandler(RecomDownloadButton button)
	{
		buttonRef = new WeakReference<RecomDownloadButton>(button);
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		RecomDownloadButton button = buttonRef.get();
		if (button != null && button.getWindowToken() != null && button.downloadItem != null)
		{
			if(button.downloadItem.getState() == 2||button.downloadItem.getState() == 9){
				button.setLabel(button.getPercentText());
			}else{
				button.refresh();
			}
		}
	}

}

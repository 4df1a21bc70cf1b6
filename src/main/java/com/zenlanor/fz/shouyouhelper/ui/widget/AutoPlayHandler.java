/*
 * Drives auto-advance of a SlideGallery: each message 11 moves to the next item and queues another
 * message 11 for 5000 ms later, so the loop keeps running while autoPlay stays true.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class AutoPlayHandler extends Handler
{
	/**
	 * Held weakly so queued messages do not keep the gallery reachable; once the reference is
	 * cleared, nothing is queued again.
	 */
	private final WeakReference<SlideGallery> galleryRef;

	public AutoPlayHandler(SlideGallery gallery)
	{
		galleryRef = new WeakReference<SlideGallery>(gallery);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		SlideGallery gallery = galleryRef.get();
		// A null window token means the gallery is detached, so the message is dropped and the
		// chain stops.
		if (gallery != null && gallery.getWindowToken() != null)
		{
			// 11：自动翻页消息，每5秒一次
			if (msg.what == 11)
			{
				// Clears other pending ticks so only one chain of messages runs.
				removeMessages(msg.what);
				if (gallery.autoPlay)
				{
					if (gallery.items.size() > 0)
					{
						// During relayout the step is skipped, but the next tick is still queued.
						if (!gallery.relayouting)
						{
							gallery.selectNext();
						}
					}
					sendEmptyMessageDelayed(11, 5000);
				}
			}
		}
	}
}

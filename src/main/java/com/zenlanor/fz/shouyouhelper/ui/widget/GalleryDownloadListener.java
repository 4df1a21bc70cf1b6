/*
 * Bridges the http layer's error, progress and success callbacks to GalleryActivity. The outcome
 * is encoded in GalleryItem.progress as -1 for failure, 0 to 100 while loading and 100 when done,
 * and each matching callback ends with refreshProgress.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import com.zenlanor.fz.shouyouhelper.lib.http.DownloadErrorListener;
import com.zenlanor.fz.shouyouhelper.lib.http.DownloadProgressListener;
import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.lib.http.SuccessListener;

/**
 * Updates only the item at activity.currentIndex, matched by comparing its url with the
 * request URL.
 */
final class GalleryDownloadListener implements DownloadErrorListener, DownloadProgressListener, SuccessListener
{
	final GalleryActivity activity;

	GalleryDownloadListener(GalleryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onRequestEvent(NetRequest request, RequestError error)
	{
		// The error callback gets the request directly, while progress and success reach it
		// through error.getRequest().
		GalleryItem item = (GalleryItem) activity.items.get(activity.currentIndex);
		if (item.url.equals(request.getUrl()))
		{
			// -1 marks a failed download for the progress display.
			item.progress = -1;
			activity.refreshProgress();
		}
	}

	@Override
	public final void onProgress(RequestError error, long current, long total)
	{
		GalleryItem item = (GalleryItem) activity.items.get(activity.currentIndex);
		if (item.url.equals(error.getRequest().getUrl()))
		{
			// Multiplying before dividing keeps integer precision: 300 of 1200 bytes gives 30000 /
			// 1200 = 25.
			item.progress = (current * 100) / total;
			activity.refreshProgress();
		}
	}

	@Override
	public final void onSuccess(Object result, RequestError error)
	{
		GalleryItem item = (GalleryItem) activity.items.get(activity.currentIndex);
		if (item.url.equals(error.getRequest().getUrl()))
		{
			item.progress = 100;
			// Only success shows the item again, now from the downloaded file.
			activity.showImage(activity.currentIndex);
			activity.refreshProgress();
		}
	}
}

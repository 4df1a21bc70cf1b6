/*
 * Holds one gallery image's path, position, url and download progress.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

final class GalleryItem
{
	final GalleryActivity activity;
	String path;
	int position;
	String url;
	long progress;

	GalleryItem(GalleryActivity activity)
	{
		this.activity = activity;
	}
}

/*
 * Holds the bottom overlay's game and topic views for NewsFragment, which fills the public fields
 * in createBottomView and later binds game info, download state and the topic image into them.
 */
package com.zenlanor.fz.shouyouhelper.ui.news;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.SpecifyDownloadButton;

public final class NewsDetailViews {
	public ImageView gameIcon;
	public RelativeLayout gameLayout;
	public SpecifyDownloadButton downloadButton;
	public TextView gameNameView;
	public TextView gameSizeView;
	public ImageView topicImage;
	final NewsFragment fragment;

	public NewsDetailViews(NewsFragment newsFragment) {
		fragment = newsFragment;
	}
}

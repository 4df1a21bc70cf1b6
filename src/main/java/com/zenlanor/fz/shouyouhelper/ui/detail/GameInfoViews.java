package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadProgressBar;
import com.zenlanor.fz.shouyouhelper.ui.widget.HotSlideGallery;

/**
 * Plain holder for the game detail screen's views. Nothing in this class assigns the fields.
 */
final class GameInfoViews {

	public TextView nameText;
	public ImageButton favoriteButton;

	public TextView categoryText;
	public TextView sizeText;
	public TextView dateText;
	public TextView versionText;
	public TextView downloadCountText;
	public TextView ratingText;
	public TextView descriptionText;
	public TextView moreText;

	public GridView recommendGrid;

	public RelativeLayout descriptionLayout;
	public RelativeLayout recommendLayout;
	public RelativeLayout screenshotLayout;
	public RelativeLayout serverLayout;
	public RelativeLayout giftLayout;

	public ScrollView scrollView;
	public HotSlideGallery slideGallery;

	public ImageButton downloadButton;
	public DownloadProgressBar progressBar;
	public RelativeLayout downloadLayout;

	final GameInfoFragment fragment;

	private GameInfoViews(GameInfoFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The byte argument is unused. It only makes the private constructor reachable within the
	 * package.
	 */
	GameInfoViews(GameInfoFragment fragment, byte marker) {
		this(fragment);
	}
}

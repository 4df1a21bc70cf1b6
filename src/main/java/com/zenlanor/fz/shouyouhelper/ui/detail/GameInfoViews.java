/*
 * Plain holder of public widget fields for the game detail screen, tied to the GameInfoFragment
 * that creates it. It has no logic, and each widget field stays null until it is assigned from
 * outside.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadProgressBar;
import com.zenlanor.fz.shouyouhelper.ui.widget.HotSlideGallery;

final class GameInfoViews {

	public TextView introduceText;
	public ImageButton cancelButton;

	public TextView versionText;
	public TextView categoryText;
	public TextView funScoreText;
	public TextView operatorText;
	public TextView sizeText;
	public TextView countText;
	public TextView notFunScoreText;
	public TextView controlText;

	public GridView recommendGrid;

	public RelativeLayout funLayout;
	public RelativeLayout wantLayout;
	public RelativeLayout noFunLayout;
	public RelativeLayout downloadLayout;
	public RelativeLayout controlLayout;

	public ScrollView scrollView;
	public HotSlideGallery slideGallery;

	public ImageButton stopResumeButton;
	public DownloadProgressBar progressBar;
	public RelativeLayout progressLayout;

	/**
	 * Owning fragment, set once at construction.
	 */
	final GameInfoFragment fragment;

	private GameInfoViews(GameInfoFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the private one so that
	 * code elsewhere in the package can create the holder.
	 */
	GameInfoViews(GameInfoFragment fragment, byte marker) {
		this(fragment);
	}
}

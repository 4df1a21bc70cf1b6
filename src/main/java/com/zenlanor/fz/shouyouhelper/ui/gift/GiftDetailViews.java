/*
 * Plain holder for the gift detail screen's widgets, filled in by the fragment and read by other
 * code such as GiftDetailHandler, which sets getGiftButton's text.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;

final class GiftDetailViews {

	public TitleView titleView;
	public ImageView headerIcon;
	public RadioGroup tabGroup;
	public TextView companyText;
	public TextView manualText;
	public TextView remainText;
	public TextView probabilityText;
	public TextView expireText;
	public TextView contentText;
	public Button getGiftButton;
	public ImageView leftLine;
	public ImageView rightLine;
	public ImageView zoneIcon;
	/**
	 * Back-reference set once in the constructor; the widget fields stay null until the fragment
	 * assigns them.
	 */
	final GiftDetailFragment fragment;
	
	private GiftDetailViews(GiftDetailFragment fragment) {
		this.fragment = fragment;
	}

	// Package-visible entry to the private constructor
	GiftDetailViews(GiftDetailFragment fragment, byte unused) {
		this(fragment);
	}
	
}

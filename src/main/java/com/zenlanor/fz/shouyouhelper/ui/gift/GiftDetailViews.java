package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;

/**
 * Plain holder for the gift detail screen's views. The fields are filled in by the fragment, not
 * here.
 */
final class GiftDetailViews {

	public TitleView titleView;
	public ImageView headerIcon;
	public RadioGroup tabGroup;
	public TextView nameText;
	public TextView stateText;
	public TextView countText;
	public TextView priceText;
	public TextView timeText;
	public TextView descText;
	public Button actionButton;
	public ImageView loadingImage;
	public ImageView emptyImage;
	public ImageView errorImage;
	final GiftDetailFragment fragment;
	
	private GiftDetailViews(GiftDetailFragment fragment) {
		this.fragment = fragment;
	}

	// Package-visible entry to the private constructor
	GiftDetailViews(GiftDetailFragment fragment, byte unused) {
		// The byte argument is ignored. It only gives this constructor its own signature.
		this(fragment);
	}
	
}

/*
 * List adapter for recommended apps, backed by the fragment's apps list. createView inflates one
 * row and keeps its title, intro and icon views in an AppRecommendViewHolder set as the row's tag;
 * bindView reads that tag back and fills the views from the CategoryItem at the given position.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.CategoryItem;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;

final class AppRecommendAdapter extends AAdapterFragment$ABaseAdapter {
	final AppRecommendFragment fragment;

	private AppRecommendAdapter(final AppRecommendFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	AppRecommendAdapter(final AppRecommendFragment fragment, final byte unused) {
		this(fragment);
	}

	@Override
	protected final View createView(final ViewGroup parent) {
		final View v = LayoutInflater.from(this.fragment.context).inflate(R.layout.app_recommend_item, null);
		final AppRecommendViewHolder holder = new AppRecommendViewHolder(this.fragment, (byte)0);
		holder.titleView = (TextView)v.findViewById(R.id.app_recommend_title);
		holder.introView = (TextView)v.findViewById(R.id.app_recommend_intro);
		holder.iconView = (ImageView)v.findViewById(R.id.app_recommend_icon);
		v.setTag(holder);
		return v;
	}

	@Override
	public final int getCount() {
		return this.fragment.apps.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.fragment.apps.get(position);
	}

	@Override
	protected final void bindView(final int position, final View v, final Object data) {
		final AppRecommendViewHolder holder = (AppRecommendViewHolder)v.getTag();
		final CategoryItem item = (CategoryItem)getItem(position);
		holder.titleView.setText(item.getName());
		holder.introView.setText(item.getIntro());
		// The icon comes from the fragment's api bitmap lookup by icon URL. On a miss the row
		// shows the loading placeholder and a load keyed by that URL is queued with the fragment
		// passed along as the receiver, so the row is not blank while the image loads.
		final Bitmap icon = this.fragment.api.getBitmap(item.getIconUrl());
		if (icon == null) {
			holder.iconView.setImageResource(R.drawable.default_loading_icon);
			this.fragment.api.loadImage(new KeyedTaskMark(item.getIconUrl()), this.fragment);
		} else {
			holder.iconView.setImageBitmap(icon);
		}
	}
}

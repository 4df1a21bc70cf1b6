/*
 * Binds the status fragment's category list into text-only grid cells. Counts and lookups read the
 * fragment's items field on each call, each inflated cell caches its name view in a holder on its
 * tag, and binding sets only the type name.
 */
package com.zenlanor.fz.shouyouhelper.ui.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameCategory;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;

final class StatusAdapter extends AAdapterFragment$ABaseAdapter {
	final StatusFragment fragment;
	private StatusAdapter(StatusFragment fragment) {
		super(fragment);
		this.fragment=fragment;
	}

	/**
	 * The byte argument is unused; this package-visible constructor only forwards to the private
	 * one.
	 */
	StatusAdapter(StatusFragment fragment, byte ignored) {
		this(fragment);
	}

	@Override
	public final int getCount() {
		return fragment.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return fragment.items.get(position);
	}

	@Override
	protected final View createView(ViewGroup parent) {
		View view = LayoutInflater.from(fragment.context).inflate(R.layout.game_status_item, null);
		StatusViewHolder holder = new StatusViewHolder(fragment, (byte) 0);
		holder.nameView = (TextView) view.findViewById(R.id.status_name);
		view.setTag(holder);
		return view;
	}

	@Override
	protected final void bindView(int position,View view,Object data) {
		StatusViewHolder holder = (StatusViewHolder) view.getTag();
		GameCategory category = (GameCategory)data;
		holder.nameView.setText(category.getTypeName());
	}
}

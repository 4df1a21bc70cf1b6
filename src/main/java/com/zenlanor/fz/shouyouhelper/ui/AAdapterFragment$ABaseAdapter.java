/*
 * Adapter base in which subclasses supply createView for new rows and bindView to fill them.
 * getView reuses convertView when one is given and binds only non-null items; item ids equal
 * positions.
 */
package com.zenlanor.fz.shouyouhelper.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AAdapterFragment$ABaseAdapter extends BaseAdapter {

	public AAdapterFragment$ABaseAdapter(AAdapterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	protected abstract View createView(ViewGroup parent);

	protected abstract void bindView(int position, View view, Object item);

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(parent);
		}

		Object item = getItem(position);
		// For a null item a reused row keeps whatever it showed before, because bindView is
		// skipped.
		if (item != null) {
			bindView(position, convertView, item);
		}
		return convertView;
	}

	final AAdapterFragment fragment;
}

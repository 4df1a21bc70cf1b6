package com.zenlanor.fz.shouyouhelper.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a long-pressed item to showDeleteConfirm; headers and footers are ignored.
 */
final class AdapterItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final AAdapterFragment fragment;

	AdapterItemLongClickListener(AAdapterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int index = AdapterItemClickListener.indexOf(fragment, parent, position);
		if (index < 0) {
			return false;
		}
		fragment.showDeleteConfirm(fragment.getGroupData().getItem(index));
		return true;
	}
}

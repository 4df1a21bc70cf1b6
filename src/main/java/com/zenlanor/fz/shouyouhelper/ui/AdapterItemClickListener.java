package com.zenlanor.fz.shouyouhelper.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

/**
 * Maps a click past the list's or grid's header rows to the adapter's item and hands it to
 * onItemClicked. Clicks on headers and footers are ignored.
 */
final class AdapterItemClickListener implements AdapterView.OnItemClickListener {
	final AAdapterFragment fragment;

	AdapterItemClickListener(AAdapterFragment fragment) {
		this.fragment = fragment;
	}

	/** The item's index in the fragment's adapter, or -1 for a header or footer. */
	static int indexOf(AAdapterFragment fragment, AdapterView<?> parent, int position) {
		if (parent instanceof ListView) {
			position -= ((ListView) parent).getHeaderViewsCount();
		} else if (parent instanceof AGridViewFragment$HeaderGridView) {
			position -= ((AGridViewFragment$HeaderGridView) parent).getHeaderViewCount()
					* ((GridView) parent).getNumColumns();
		}
		BaseAdapter adapter = fragment.getGroupData();
		return adapter != null && position >= 0 && position < adapter.getCount() ? position : -1;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = indexOf(fragment, parent, position);
		if (index >= 0) {
			fragment.onItemClicked(view, fragment.getGroupData().getItem(index), index);
		}
	}
}

package com.zenlanor.fz.shouyouhelper.ui;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Puts each header of the grid in the first cell of its own row, laid out at the grid's full
 * width, and fills the rest of the row with HeaderSpacerViews of the header's height. Item
 * positions follow the header rows; data changes are observed on the wrapped adapter.
 */
public final class AGridViewFragment$HeaderGridView$HeaderViewGridAdapter extends BaseAdapter
		implements WrapperListAdapter {
	final AGridViewFragment$HeaderGridView grid;
	private final ListAdapter adapter;

	AGridViewFragment$HeaderGridView$HeaderViewGridAdapter(
			AGridViewFragment$HeaderGridView grid, ListAdapter adapter) {
		this.grid = grid;
		this.adapter = adapter;
	}

	private int columns() {
		return Math.max(1, grid.getNumColumns());
	}

	private int headerCells() {
		return grid.headers.size() * columns();
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return adapter;
	}

	@Override
	public int getCount() {
		return headerCells() + adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return position < headerCells() ? null : adapter.getItem(position - headerCells());
	}

	@Override
	public long getItemId(int position) {
		return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position >= headerCells() && adapter.isEnabled(position - headerCells());
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE
				: adapter.getItemViewType(position - headerCells());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= headerCells()) {
			return adapter.getView(position - headerCells(), convertView, parent);
		}
		View header = (View) grid.headers.get(position / columns());
		if (position % columns() == 0) {
			header.setLayoutParams(new AbsListView.LayoutParams(grid.getWidth()
					- grid.getPaddingLeft() - grid.getPaddingRight(),
					AbsListView.LayoutParams.WRAP_CONTENT));
			return header;
		}
		// The row's header cell was measured just before, so the spacers can take its height.
		View spacer = new HeaderSpacerView(grid, parent.getContext());
		spacer.setLayoutParams(new AbsListView.LayoutParams(0, header.getMeasuredHeight()));
		return spacer;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}
}

package com.zenlanor.fz.shouyouhelper.ui;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with full-width header rows above the items. Headers must be added before the adapter
 * is set; the adapter is then wrapped in a HeaderViewGridAdapter.
 */
public final class AGridViewFragment$HeaderGridView extends GridView {
	final AGridViewFragment fragment;
	final ArrayList headers = new ArrayList();

	public AGridViewFragment$HeaderGridView(AGridViewFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	public final void addHeaderView(View view) {
		headers.add(view);
	}

	public final int getHeaderViewCount() {
		return headers.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(headers.isEmpty() ? adapter
				: new AGridViewFragment$HeaderGridView$HeaderViewGridAdapter(this, adapter));
	}
}

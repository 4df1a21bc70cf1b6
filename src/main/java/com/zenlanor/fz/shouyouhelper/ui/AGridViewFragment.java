package com.zenlanor.fz.shouyouhelper.ui;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

/**
 * AAdapterFragment whose content is the GridView from createGridView. configureGridView runs
 * first; a HeaderGridView then gets its headers in checkHeaderGridView, before the adapter is set.
 */
public abstract class AGridViewFragment extends AAdapterFragment {

	public AGridViewFragment(Context context) {
		super(context);
	}

	protected abstract GridView createGridView(Context context);

	protected void configureGridView(GridView gridView) {
	}

	protected void checkHeaderGridView(AGridViewFragment$HeaderGridView gridView) {
	}

	@Override
	protected View createContentView(Context context) {
		GridView gridView = createGridView(context);
		configureGridView(gridView);
		if (gridView instanceof AGridViewFragment$HeaderGridView) {
			checkHeaderGridView((AGridViewFragment$HeaderGridView) gridView);
		}
		return gridView;
	}
}

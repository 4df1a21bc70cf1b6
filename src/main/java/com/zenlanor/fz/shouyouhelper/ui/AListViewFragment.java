package com.zenlanor.fz.shouyouhelper.ui;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

/**
 * AAdapterFragment whose content is the ListView from createListView. configureListView and
 * onListViewCreated (which adds header views) run before the adapter is set; the footer view, if
 * any, is added last.
 */
public abstract class AListViewFragment extends AAdapterFragment {

	/** Set by the manage pages, which read the application's caches. */
	public CyouApplication application;

	public AListViewFragment(Context context) {
		super(context);
	}

	public AListViewFragment(Context context, byte b) {
		super(context, b);
	}

	protected abstract ListView createListView(Context context);

	protected void configureListView(ListView listView) {
	}

	protected void onListViewCreated(ListView listView) {
	}

	protected View createFooterView() {
		return null;
	}

	@Override
	protected View createContentView(Context context) {
		ListView listView = createListView(context);
		configureListView(listView);
		onListViewCreated(listView);
		View footer = createFooterView();
		if (footer != null) {
			listView.addFooterView(footer);
		}
		return listView;
	}
}

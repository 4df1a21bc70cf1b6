package com.zenlanor.fz.shouyouhelper.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

/**
 * AListViewFragment whose list is an ExpandableListView (from createListView) fed by an
 * AExpandableListAdapter. Every group is kept expanded; group clicks are consumed and child clicks
 * are left to the subclass.
 */
public abstract class AExpandListViewFragment extends AListViewFragment implements
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

	public AExpandListViewFragment(Context context) {
		super(context);
	}

	@Override
	protected void configureListView(ListView listView) {
		((ExpandableListView) listView).setOnGroupClickListener(this);
		((ExpandableListView) listView).setOnChildClickListener(this);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshView();
	}

	@Override
	public void refreshView() {
		super.refreshView();
		if (getGroupData() != null) {
			for (int i = ((AExpandListViewFragment$AExpandableListAdapter) getGroupData())
					.getGroupCount() - 1; i >= 0; i--) {
				((ExpandableListView) contentView).expandGroup(i);
			}
		}
	}
}

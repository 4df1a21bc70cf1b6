package com.zenlanor.fz.shouyouhelper.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;

import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Expandable adapter over getGroupData (group key to child list, in the map's order), read again
 * after each notifyDataSetChanged. Child rows come from createItemView and bindChildView; a row's
 * download button, if findDownloadButton gives one, is bound and clicked as in ADownloadAdapter.
 */
public abstract class AExpandListViewFragment$AExpandableListAdapter extends BaseAdapter
		implements ExpandableListAdapter, View.OnClickListener {
	final AExpandListViewFragment fragment;
	private Map groups;

	public AExpandListViewFragment$AExpandableListAdapter(AExpandListViewFragment fragment) {
		this.fragment = fragment;
	}

	protected abstract Map getGroupData();

	protected abstract View createItemView(ViewGroup parent);

	protected abstract void bindChildView(int groupPosition, int childPosition, View view,
			Object child);

	protected DownloadStateButton findDownloadButton(View view) {
		return null;
	}

	private Map groups() {
		if (groups == null) {
			groups = getGroupData();
		}
		return groups;
	}

	@Override
	public void notifyDataSetChanged() {
		groups = null;
		super.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return new ArrayList(groups().keySet()).get(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) groups().get(getGroup(groupPosition))).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) groups().get(getGroup(groupPosition))).get(childPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createItemView(parent);
		}
		Object child = getChild(groupPosition, childPosition);
		bindChildView(groupPosition, childPosition, convertView, child);
		AListViewFragment$ADownloadAdapter.bindButton(fragment.context,
				findDownloadButton(convertView), child);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		AListViewFragment$ADownloadAdapter.onButtonClick(fragment.context, v);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return (groupId & 0x7FFFFFFFL) << 32;
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0x8000000000000000L | ((groupId & 0x7FFFFFFFL) << 32) | (childId & 0xFFFFFFFFL);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public int getCount() {
		return getGroupCount();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getGroupView(position, false, convertView, parent);
	}
}

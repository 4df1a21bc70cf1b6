/*
 * Minimal in-memory Menu that keeps items in one flat list and also in a list per group. Items of
 * the same group stay contiguous in the flat list, and groups are ordered by when each first
 * received an item. The add methods build SimpleMenuItem objects and place them through
 * addItemInternal, ignoring the order argument. Lookups by id scan the flat list, while group
 * operations walk a group's own list. Submenus, intent options and shortcuts are not handled:
 * those methods return null, 0 or false.
 */
package com.zenlanor.fz.shouyouhelper.ui.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SimpleMenu implements Menu {
	private Context context;
	private Resources resources;
	private ArrayList items;
	/**
	 * Maps group id to that group's items; addItemInternal depends on LinkedHashMap iteration
	 * order to compute flat-list positions.
	 */
	private Map groups;

	public SimpleMenu(Context context) {
		this.items = new ArrayList();
		this.groups = new LinkedHashMap();
		this.context = context;
		this.resources = context.getResources();
	}

	/**
	 * Linear scan that returns the first item with the id, so with duplicate ids only the earliest
	 * is found; returns -1 when none matches.
	 */
	private int indexOfId(int id) {
		for (int i = 0, size = size(); i < size; i++) {
			MenuItem item = (MenuItem) items.get(i);
			if (item.getItemId() == id)
				return i;
		}
		return -1;
	}

	private MenuItem addItemInternal(int groupId, int itemId, CharSequence title) {
		SimpleMenuItem item = new SimpleMenuItem(this, groupId, itemId, title);
		List group = null;
		// The insertion index is the total size of every group up to and including the target
		// group, in map order. Example: with groups {0:[a,b], 5:[c]}, adding to group 0 sums 2 and
		// breaks, so the item lands at index 2 before c; adding to a new group 7 sums 3 and
		// appends.
		int size = 0;
		Iterator iter = groups.keySet().iterator();
		while (iter.hasNext()) {
			Integer tempId = (Integer) iter.next();
			List groupItems = (List) groups.get(tempId);
			size += groupItems.size();
			if (tempId.intValue() == groupId) {
				group = (List) groups.get(tempId);
				break;
			}
		}
		// A new group goes to the end of the map, which matches its first item being appended at
		// the end of the flat list.
		if (group == null) {
			group = new ArrayList();
			groups.put(groupId, group);
		}
		group.add(item);
		items.add(size, item);
		return item;
	}

	public final Context getContext() {
		return context;
	}

	public final MenuItem add(int titleRes) {
		// Items added by title alone all get group 0 and item id 0, so findItem(0) returns only
		// the first of them.
		return addItemInternal(0, 0, resources.getString(titleRes));
	}

	public final MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return addItemInternal(groupId, itemId, resources.getString(titleRes));
	}

	public final MenuItem add(int groupId, int itemId, int order,
			CharSequence title) {
		return addItemInternal(groupId, itemId, title);
	}

	public final MenuItem add(CharSequence title) {
		return addItemInternal(0, 0, title);
	}

	public final int addIntentOptions(int groupId, int itemId, int order,
			ComponentName caller, Intent[] specifics, Intent intent, int flags,
			MenuItem[] outSpecificItems) {
		return 0;
	}

	public final SubMenu addSubMenu(int titleRes) {
		return null;
	}

	public final SubMenu addSubMenu(int groupId, int itemId, int order,
			int titleRes) {
		return null;
	}

	public final SubMenu addSubMenu(int groupId, int itemId, int order,
			CharSequence title) {
		return null;
	}

	public final SubMenu addSubMenu(CharSequence title) {
		return null;
	}

	public final Resources getResources() {
		return resources;
	}

	/**
	 * Both structures are cleared together; clearing only one would break the index arithmetic in
	 * addItemInternal.
	 */
	public final void clear() {
		items.clear();
		groups.clear();
	}

	public final void close() {
	}

	/**
	 * Returns null when no item has the id.
	 */
	public final MenuItem findItem(int itemId) {
		int i = indexOfId(itemId);
		if (i >= 0 && i < items.size()) {
			return (MenuItem) items.get(i);
		} else {
			return null;
		}
	}

	public final MenuItem getItem(int index) {
		if (index >= 0 && index < items.size()) {
			return (MenuItem) items.get(index);
		} else {
			return null;
		}
	}

	public final boolean hasVisibleItems() {
		for (int i = 0, size = size(); i < size; i++) {
			MenuItem item = (MenuItem) items.get(i);
			if (item.isVisible())
				return true;
		}
		return false;
	}

	public final boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	public final boolean performIdentifierAction(int itemId, int flags) {
		return false;
	}

	public final boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	/**
	 * Removes by reference identity, not equals, so another item that shares the same id stays in
	 * place.
	 */
	private void removeSameItem(Object item) {
		for (int i = 0, size = size(); i < size; i++) {
			if (items.get(i) == item) {
				items.remove(i);
				return;
			}
		}
	}

	/**
	 * Drops the group from the map first, then removes each of its items from the flat list by
	 * identity.
	 */
	public final void removeGroup(int groupId) {
		List group = (List) groups.remove(groupId);
		if (group != null) {
			MenuItem item;
			for (Iterator iter = group.iterator(); iter.hasNext(); removeSameItem(item))
				item = (MenuItem) iter.next();
		}
	}

	/**
	 * Removes the first item with the id from the flat list, then removes it from its group's
	 * list.
	 */
	public final void removeItem(int itemId) {
		int index = indexOfId(itemId);
		if (index >= 0 && index < items.size()) {
			MenuItem item = (MenuItem) items.remove(index);
			((List) groups.get(item.getGroupId())).remove(item);
		}
	}

	/**
	 * Only the checkable state is applied to each item in the group; the exclusive argument is
	 * ignored.
	 */
	public final void setGroupCheckable(int groupId, boolean checkable,
			boolean exclusive) {
		List group = (List) groups.get(groupId);
		if (group != null) {
			MenuItem item;
			for (Iterator iter = group.iterator(); iter.hasNext(); item
					.setCheckable(checkable))
				item = (MenuItem) iter.next();
		}
	}

	public final void setGroupEnabled(int groupId, boolean enabled) {
		List group = (List) groups.get(groupId);
		if (group != null) {
			MenuItem item;
			for (Iterator iter = group.iterator(); iter.hasNext(); item
					.setEnabled(enabled))
				item = (MenuItem) iter.next();
		}
	}

	/**
	 * Unknown group ids are ignored, here and in the other setGroup methods.
	 */
	public final void setGroupVisible(int groupId, boolean visible) {
		List group = (List) groups.get(groupId);
		if (group != null) {
			MenuItem item;
			for (Iterator iter = group.iterator(); iter.hasNext(); item
					.setVisible(visible))
				item = (MenuItem) iter.next();
		}
	}

	public final void setQwertyMode(boolean isQwerty) {
	}

	public final int size() {
		return items.size();
	}
}

/*
 * Menu item behind SimpleMenu that stores an id, a group, a title, an icon and a bit-flag state
 * word. Boolean state lives in flags: 1 means checkable, 2 checked, 0x10 enabled and 8 hidden, and
 * while bit 4 is set setChecked changes nothing. The icon is held either as a Drawable or as a
 * resource id, which getIcon resolves through the owning menu's Resources on first access.
 * Shortcut, intent, submenu and action-view members return fixed values.
 */
package com.zenlanor.fz.shouyouhelper.ui.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public final class SimpleMenuItem implements MenuItem {
	private final int itemId;
	private final int groupId;
	private int flags;
	private CharSequence title;
	private Drawable icon;
	private int iconRes;
	private OnMenuItemClickListener clickListener;
	private final SimpleMenu menu;

	public SimpleMenuItem(SimpleMenu menu, int groupId, int itemId,
			CharSequence title) {
		// 16 (0x10) means the item starts enabled, visible, not checkable and not checked.
		this.flags = 16;
		this.menu = menu;
		this.itemId = itemId;
		this.groupId = groupId;
		this.title = title;
	}

	/**
	 * Equality compares only item ids, so items from different groups with the same id are equal;
	 * the group.remove(item) call in SimpleMenu.removeItem goes through this.
	 */
	public final boolean equals(Object obj) {
		if (obj instanceof SimpleMenuItem) {
			SimpleMenuItem item = (SimpleMenuItem) obj;
			return itemId == item.getItemId() ? true : false;
		} else {
			return false;
		}
	}

	public final char getAlphabeticShortcut() {
		return '\0';
	}

	public final int getGroupId() {
		return groupId;
	}

	/**
	 * Resolves a pending resource id once, caches the Drawable and zeroes iconRes, so later calls
	 * return the cached object.
	 */
	public final Drawable getIcon() {
		Drawable result = null;
		if (icon != null) {
			result = icon;
		} else if (iconRes != 0) {
			result = menu.getResources().getDrawable(iconRes);
			iconRes = 0;
			icon = result;
		} else {
			result = null;
		}
		return result;
	}

	public final Intent getIntent() {
		return null;
	}

	public final int getItemId() {
		return itemId;
	}

	public final ContextMenu.ContextMenuInfo getMenuInfo() {
		return null;
	}

	public final char getNumericShortcut() {
		return '\0';
	}

	public final int getOrder() {
		return 0;
	}

	public final SubMenu getSubMenu() {
		return null;
	}

	public final CharSequence getTitle() {
		return title;
	}

	public final CharSequence getTitleCondensed() {
		return null;
	}

	public final boolean hasSubMenu() {
		return false;
	}

	public final boolean isCheckable() {
		return (flags & 1) == 1 ? true : false;
	}

	public final boolean isChecked() {
		return (flags & 2) == 2 ? true : false;
	}

	public final boolean isEnabled() {
		return (flags & 0x10) != 0 ? true : false;
	}

	public final boolean isVisible() {
		// Bit 8 is inverted: when set the item is hidden, so a clear bit reads as visible.
		return (flags & 8) == 0 ? true : false;
	}

	/**
	 * The shortcut, intent and condensed-title setters return null rather than this, so a call
	 * chain cannot continue past them.
	 */
	public final MenuItem setAlphabeticShortcut(char alphaChar) {
		return null;
	}

	public final MenuItem setCheckable(boolean checkable) {
		// -2 is ~1, so this clears bit 1 and then ORs in the new value. Example: flags 16 becomes
		// 17 for true and goes back to 16 for false.
		flags = flags & -2 | (checkable ? 1 : 0);
		return this;
	}

	public final MenuItem setChecked(boolean checked) {
		// Bit 4 locks the checked state; nothing in this class sets it, so on these items the
		// check always applies.
		if ((flags & 4) == 0)
			flags = flags & -3 | (checked ? 2 : 0);
		return this;
	}

	public final MenuItem setEnabled(boolean enabled) {
		if (enabled) {
			flags |= 0x10;
		} else {
			// 0xffffffef is ~0x10, so only the enabled bit is cleared.
			flags &= 0xffffffef;
		}
		return this;
	}

	/**
	 * Setting a resource id drops any cached Drawable so that getIcon reloads it;
	 * setIcon(Drawable) clears the id instead.
	 */
	public final MenuItem setIcon(int iconRes) {
		icon = null;
		this.iconRes = iconRes;
		return this;
	}

	public final MenuItem setIcon(Drawable icon) {
		iconRes = 0;
		this.icon = icon;
		return this;
	}

	public final MenuItem setIntent(Intent intent) {
		return null;
	}

	public final MenuItem setNumericShortcut(char numericChar) {
		return null;
	}

	public final MenuItem setOnMenuItemClickListener(
			OnMenuItemClickListener menuItemClickListener) {
		clickListener = menuItemClickListener;
		return this;
	}

	public final MenuItem setShortcut(char numericChar, char alphaChar) {
		return null;
	}

	public final MenuItem setTitle(int title) {
		// Resolves the string through the owning menu's Context, then stores it as
		// setTitle(CharSequence) does.
		return setTitle(menu.getContext().getString(title));
	}

	public final MenuItem setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	public final MenuItem setTitleCondensed(CharSequence title) {
		return null;
	}

	public final MenuItem setVisible(boolean visible) {
		// -9 is ~8: visible clears bit 8 and hidden sets it. Example: 17 with false becomes 25.
		flags = flags & -9 | (visible ? 0 : 8);
		return this;
	}

	// Action views and providers (API 11-14 members of MenuItem) are not supported by this menu.
	public final void setShowAsAction(int actionEnum) {
	}

	public final MenuItem setShowAsActionFlags(int actionEnum) {
		return this;
	}

	public final MenuItem setActionView(View view) {
		return this;
	}

	public final MenuItem setActionView(int resId) {
		return this;
	}

	public final View getActionView() {
		return null;
	}

	public final MenuItem setActionProvider(ActionProvider actionProvider) {
		return this;
	}

	public final ActionProvider getActionProvider() {
		return null;
	}

	public final boolean expandActionView() {
		return false;
	}

	public final boolean collapseActionView() {
		return false;
	}

	public final boolean isActionViewExpanded() {
		return false;
	}

	public final MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		return this;
	}
}

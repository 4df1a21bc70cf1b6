package com.zenlanor.fz.shouyouhelper.ui.setting;

/**
 * One row of the settings list. iconRes is -1 for a TITLE row, 0 for a toggle row with a checkbox,
 * and otherwise the row's icon drawable.
 */
public final class SettingItemData {
	public SettingItemData(final SettingActivity activity, final SettingItemType info, final String name,
			final boolean enable, final int resId) {
		this.activity = activity;
		this.info = info;
		this.name = name;
		this.enabled = enable;
		this.iconRes = resId;
	}

	final SettingActivity activity;
	String name;
	int iconRes;
	boolean enabled;
	SettingItemType info;
}

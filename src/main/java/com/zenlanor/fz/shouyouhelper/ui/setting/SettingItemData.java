package com.zenlanor.fz.shouyouhelper.ui.setting;

/**
 * One row of the settings list. The constructor's resId argument is stored in count.
 */
public final class SettingItemData {
	public SettingItemData(final SettingActivity activity, final SettingItemType info, final String name,
			final boolean enable, final int resId) {
		this.activity = activity;
		this.info = info;
		this.name = name;
		this.enabled = enable;
		this.count = resId;
	}

	final SettingActivity activity;
	String name;
	int count;
	boolean enabled;
	SettingItemType info;
}

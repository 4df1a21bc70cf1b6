/*
 * Per-page record tied to one ViewPager, holding an item object, its position and a float offset.
 */
package com.zenlanor.fz.shouyouhelper.ui.view;

final class ItemInfo {
	final ViewPager pager;
	Object item;
	int position;
	float offset;

	private ItemInfo(ViewPager viewpager) {
		super();
		pager = viewpager;
	}

	ItemInfo(ViewPager viewpager, byte unused) {
		this(viewpager);
	}
}

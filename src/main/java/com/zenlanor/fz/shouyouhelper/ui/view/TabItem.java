/*
 * Per-tab geometry for ViewPagerBar. x is the fixed column origin set in onLayout, while currentX
 * is where the indicator is drawn and moves during page scrolls; compareTo orders tabs by index.
 */
package com.zenlanor.fz.shouyouhelper.ui.view;

final class TabItem implements Comparable {
	final ViewPagerBar bar;
	public int index;
	public String title;
	public float x;
	public float currentX;
	public float width;
	public float height;
	public float y;
	public float textX;
	public float textY;

	public int compareTo(Object obj) {
		TabItem item = (TabItem) obj;
		return index != item.index ? index <= item.index ? -1 : 1 : 0;
	}

	public TabItem(ViewPagerBar bar, int index) {
		super();
		this.bar = bar;
		this.index = index;
	}
}

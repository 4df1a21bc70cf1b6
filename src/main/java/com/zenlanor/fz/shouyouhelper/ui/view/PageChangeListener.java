package com.zenlanor.fz.shouyouhelper.ui.view;

/**
 * ViewPagerBar treats ry as the scrolled amount and divides it by dx, or by |dy| after a tab
 * click.
 */
public interface PageChangeListener {
	public void onPageScrolled(float ry, float dx, float dy);

	public void onPageSelected(int position);

	public void onPageScrollStateChanged(int scrollState);
}

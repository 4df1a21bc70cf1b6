package com.zenlanor.fz.shouyouhelper.ui.view;

/**
 * ViewPager passes the distance just scrolled, its page width and the offset of the settle in
 * progress. ViewPagerBar divides distance by pageWidth, or by |scrollOffset| after a tab click.
 */
public interface PageChangeListener {
	public void onPageScrolled(float distance, float pageWidth, float scrollOffset);

	public void onPageSelected(int position);

	public void onPageScrollStateChanged(int scrollState);
}

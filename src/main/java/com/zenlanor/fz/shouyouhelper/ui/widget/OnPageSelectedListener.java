/*
 * Callback that receives the position a page has scrolled to.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

public interface OnPageSelectedListener
{
	void onScrolled(int position);
}

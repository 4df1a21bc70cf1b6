package com.zenlanor.fz.shouyouhelper.ui.widget;

/**
 * 索引切换监听接口
 * 
 */
public interface OnIndexChangedListener
{
	/**
	 * 切换后回调
	 * 
	 * @param position
	 *            索引
	 */
	void onSelected(int position);
}

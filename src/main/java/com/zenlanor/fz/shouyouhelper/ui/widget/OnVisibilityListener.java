package com.zenlanor.fz.shouyouhelper.ui.widget;

/**
 * 隐藏显示监听
 * 
 */
public interface OnVisibilityListener
{
	/**
	 * 显示
	 */
	void onShow();

	/**
	 * 隐藏
	 */
	void onHide();
}

package com.zenlanor.fz.shouyouhelper.ui.widget;

/**
 * 图片拖动到边缘时的回调接口
 * 
 */
public interface OnEdgeListener
{
	/**
	 * Reported after every successful rescale.
	 */
	void onScaleChanged();

	/**
	 * 已在左端时继续向右滑动
	 * 
	 */
	void onPrevious();

	/**
	 * 已在右端时继续向左滑动
	 * 
	 */
	void onNext();
}

package com.zenlanor.fz.shouyouhelper.ui.widget;

/**
 * 图片拖动到边缘时的回调接口
 * 
 */
public interface OnEdgeListener
{
	/**
	 * Reported when dragging reaches the end. The fling edges use onReachStart and onDragEnd.
	 */
	void onReachEnd();

	/**
	 * 已在左端时继续向右滑动
	 * 
	 */
	void onReachStart();

	/**
	 * 已在右端时继续向左滑动
	 * 
	 */
	void onDragEnd();
}

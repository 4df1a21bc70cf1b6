package com.zenlanor.fz.shouyouhelper.ui.widget;

/**
 * 状态改变监听接口
 * 
 */
public interface OnStateChangeListener
{
	/**
	 * 停止
	 */
	void onStop();

	/**
	 * 播放
	 */
	void onLoadMore();

	/**
	 * 重置
	 */
	void onReset();
}

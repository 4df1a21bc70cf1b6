package com.zenlanor.fz.shouyouhelper.ui.widget;

/**
 * 重试监听接口
 * 
 */
public interface OnRetryListener
{
	/**
	 * 重新尝试加载
	 */
	void onRetry();
}

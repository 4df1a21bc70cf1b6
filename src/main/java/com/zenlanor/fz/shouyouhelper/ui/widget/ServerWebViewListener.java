package com.zenlanor.fz.shouyouhelper.ui.widget;

/**
 * 加载状态监听
 * 
 */
public interface ServerWebViewListener
{
	/**
	 * 加载完成
	 */
	void onLoadFinished();
	
	/**
	 * 加载失败
	 */
	void onLoadError();
}

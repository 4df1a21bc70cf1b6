package com.zenlanor.fz.shouyouhelper.ui.widget;

/**
 * 事件回调接口
 * 
 */
public interface ActionListener
{

	/**
	 * 事件回调
	 */
	void onAction();

}

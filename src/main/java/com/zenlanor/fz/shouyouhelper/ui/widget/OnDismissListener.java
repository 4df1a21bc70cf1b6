package com.zenlanor.fz.shouyouhelper.ui.widget;

/**
 * 关闭事件监听接口
 * 
 */
public interface OnDismissListener
{
}

package com.zenlanor.fz.shouyouhelper.ui.widget;

/**
 * 点击返回按钮回调接口
 * 
 */
public interface OnBackListener
{
}

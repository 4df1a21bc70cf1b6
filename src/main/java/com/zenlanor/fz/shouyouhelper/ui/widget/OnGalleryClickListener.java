package com.zenlanor.fz.shouyouhelper.ui.widget;

/**
 * 点击事件监听接口
 * 
 */
public interface OnGalleryClickListener
{
}

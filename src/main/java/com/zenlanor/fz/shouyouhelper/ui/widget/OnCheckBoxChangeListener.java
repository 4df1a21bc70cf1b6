package com.zenlanor.fz.shouyouhelper.ui.widget;

/**
 * IPhoneCheckBox选中状态改变监听
 * 
 */
public interface OnCheckBoxChangeListener
{
	/**
	 * 选中状态改变回调
	 * 
	 * @param checkBox
	 *            CheckBox
	 * @param checked
	 *            选中
	 */
	void onCheckedChanged(IphoneCheckBox checkBox, boolean checked);
}

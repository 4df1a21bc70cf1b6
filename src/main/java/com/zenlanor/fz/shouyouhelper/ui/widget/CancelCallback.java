/*
 * Declares the single callback that the confirm dialog's cancel button runs after the dialog is
 * dismissed.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

/**
 * 对话框界面点击“取消”按钮的回调函数
 * 
 */

public interface CancelCallback {
	void onCancel();
}

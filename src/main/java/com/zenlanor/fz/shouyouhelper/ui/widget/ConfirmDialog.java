/*
 * Builds a full-width, horizontally centred confirm dialog with a title, body text, an optional
 * extra message and up to two buttons. The constructor wires the cancel and OK buttons to
 * CancelListener and ConfirmListener. Both listeners read this dialog's package-visible callback
 * fields, so the setters can be called any time before a click. showNoRemindCheckBox reveals a
 * checkbox whose RemindCheckListener saves the choice into the prefs field.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.AppVersion;

public final class ConfirmDialog extends Dialog {

	private Context context;

	private TextView titleView, contentView;
	private Button okButton, cancelButton;
	private TextView messageView;
	private View separator;
	private LinearLayout buttonLayout;
	private CheckBox checkBox;

	private boolean cancelable = true;
	private boolean checkBoxShown = false;

	ActionListener confirmCallback;
	CancelCallback cancelCallback;
	/**
	 * Points at the "systemInfo" preferences file; RemindCheckListener writes the "don't remind"
	 * flag here.
	 */
	SharedPreferences prefs;

	public ConfirmDialog(Context context, String title, String content,
			boolean showOkButton, boolean showCancelButton,
			boolean showTitleBar) {
		super(context, R.style.dialog);

		// requestWindowFeature must come before setContentView, or the window rejects it once
		// content is set.
		if (!showTitleBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setCancelable(true);
		setContentView(R.layout.mydialog);

		this.context = context;
		prefs = context
				.getSharedPreferences("systemInfo", Context.MODE_PRIVATE);

		// Width is set to fill the screen and height wraps the content, overriding whatever size
		// the dialog style gives the window.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER_HORIZONTAL; // 此处可以设置dialog显示的位置
		dialogWindow.setAttributes(lp);

		// 获取标题栏
		titleView = (TextView) findViewById(R.id.tv_dialog_title);
		// 获取内容
		contentView = (TextView) findViewById(R.id.tv_dialog_content);
		// 获取确定按钮
		okButton = (Button) findViewById(R.id.btn_dialog_ok);
		// 获取取消按钮
		cancelButton = (Button) findViewById(R.id.btn_dialog_cancel);
		// 获取额外内容
		messageView = (TextView) findViewById(R.id.tv_dialog_message);
		separator = findViewById(R.id.separator);

		buttonLayout = (LinearLayout) findViewById(R.id.dialog_bt_layout);

		checkBox = (CheckBox) findViewById(R.id.tv_dialog_check);

		titleView.setText(title);
		contentView.setText(content);
		// When neither button is shown the whole button bar is hidden, so no empty strip is left
		// under the content.
		if (!showCancelButton && !showOkButton) {
			buttonLayout.setVisibility(View.GONE);
		}

		// A button that is not shown gets no click listener; its view is hidden instead.
		if (showCancelButton) {
			cancelButton.setOnClickListener(new CancelListener(this));
		} else {
			cancelButton.setVisibility(View.GONE);
			// The separator only sits between the two buttons, so hiding either button also hides
			// it.
			separator.setVisibility(View.GONE);
		}
		if (showOkButton) {
			okButton.setOnClickListener(new ConfirmListener(this));
		} else {
			okButton.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
		}
	}

	/**
	 * 将 Cancel按钮变为 Later
	 */
	public final void setCancelButtonToLater() {
		cancelButton.setText(R.string.global_after_later);
	}

	/**
	 * 设置确定按钮文本,接受字符串资源ID
	 * 
	 * @param textId
	 */
	public final void setOkButtonTextRes(int textId) {

		okButton.setText(textId);
	}

	/**
	 * 设置确定按钮的回调
	 * 
	 * @param callback
	 */
	public final void setConfirmCallback(ActionListener callback) {

		this.confirmCallback = callback;
	}

	/**
	 * 设置取消按钮的回调
	 * 
	 * @param callback
	 */
	public final void setCancelCallback(CancelCallback callback) {

		this.cancelCallback = callback;
	}

	/**
	 * 设置额外消息
	 * 
	 * @param message
	 */
	public final void setMessage(String message) {

		// The message view is made visible only here, so it stays in its layout state until a
		// message is set.
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
	}

	/**
	 * 设置确定按钮文本
	 * 
	 * @param text
	 */
	public final void setOkButtonText(String text) {

		okButton.setText(text);
	}

	/**
	 * 设置取消按钮文本
	 * 
	 * @param text
	 */
	public final void setCancelButtonText(String text) {

		cancelButton.setText(text);
	}

	/**
	 * 显示不提醒此项内容，需要sharedpreferences保存变量
	 * 
	 * @param key
	 */
	public final void showNoRemindCheckBox(String key) {
		// Nothing stops this being called twice; a second call adds another listener in place of
		// the first and removes the same key again.
		checkBoxShown = true;
		checkBox.setVisibility(View.VISIBLE);
		SharedPreferences firstOpenPrefs = context.getSharedPreferences("firstOpen",
				Context.MODE_PRIVATE);

		firstOpenPrefs.getBoolean("isFirst", true);

		// If "front_version" has never been stored it reads 0, so the key removed below is "0"
		// plus the key.
		int frontVersion = firstOpenPrefs.getInt("front_version", 0);

		int currentCode = AppVersion.getVersionCode(context);

		// The removed key is the stored front version followed by the key. For example, front
		// version 3 and key "update" remove "3update" from the "firstOpen" file.
		firstOpenPrefs.edit().remove(frontVersion + key).commit();

		// The listener gets the current version code, not the stored front version, so ticking the
		// box saves a flag tied to this build.
		checkBox.setOnCheckedChangeListener(new RemindCheckListener(this,
				currentCode, key));
	}
}

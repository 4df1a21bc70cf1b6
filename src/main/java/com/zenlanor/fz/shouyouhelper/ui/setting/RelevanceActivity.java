/*
 * Phone-binding screen: the user types an 11-digit phone number, requests an SMS code through
 * GiftCheckCodeDialog, then submits the 6-digit code. onCodeEntered starts the code request and
 * RandomCodeService, whose broadcasts reach RelevanceActivity$RandomCodeReceiver and drive the
 * button's countdown text. Both network results come back through onResponse, told apart by the
 * AppTaskMark versionCode, 0 for the code request and 2 for binding. A successful bind saves a
 * UserSession through LoginSession and then either finishes with RESULT_OK or, when opened from
 * settings, shows the masked bound number.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.NetworkType;
import com.zenlanor.fz.shouyouhelper.lib.http.NetworkUtil;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.lib.http.StatusCallback;
import com.zenlanor.fz.shouyouhelper.model.UserSession;
import com.zenlanor.fz.shouyouhelper.service.RandomCodeService;
import com.zenlanor.fz.shouyouhelper.taskmark.AppTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.gift.GiftCheckCodeDialog;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;
import com.zenlanor.fz.shouyouhelper.util.DialogFactory;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.Date;

/**
 * 验证手机Activity
 */
public class RelevanceActivity extends AFragmentActivity implements
		View.OnClickListener, View.OnFocusChangeListener, ResponseCallback, StatusCallback {
	/**
	 * Holds the widgets looked up in onCreate; the receiver and this class's methods read them, so
	 * it must be filled before any callback runs.
	 */
	RelevanceViews views;
	/** 手机号码 */
	String phoneNumber;
	ConfirmDialog dialog;
	/**
	 * Shared with the receiver, which overwrites it; a new Message is created before each send.
	 */
	Message message;

	/** 是否计时输出 */
	boolean timing = false;
	/** 是否是来自setting界面 */
	private boolean fromSettings = false;
	/** 广播接收器 */
	private RelevanceActivity$RandomCodeReceiver randomCodeReceiver;

	/** 等待框 */
	private ConfirmDialog progressDialog;
	/** gift对话框 */
	GiftCheckCodeDialog giftDialog;
	/** 消息处理的句柄 */
	Handler handler = new RelevanceHandler(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relevance_frame);

		// Decides what a successful bind does: false finishes the screen, true stays and shows the
		// bound number.
		fromSettings = getIntent().getBooleanExtra("setting_entrance", false);
		views = new RelevanceViews(this, (byte) 0);
		views.titleView = (TitleView) findViewById(R.id.global_title);
		views.rootLayout = (RelativeLayout) findViewById(R.id.relevance_random_code_layout);
		views.formLayout = (LinearLayout) findViewById(R.id.relevance_bind_success_layout);
		views.phoneInput = (EditText) findViewById(R.id.relevance_phone_edit);
		views.codeInput = (EditText) findViewById(R.id.relevance_random_edit);
		views.submitButton = (Button) findViewById(R.id.relevance_phone_submit);
		views.unbindButton = (Button) findViewById(R.id.relevance_cancel_btn);
		views.hintText = (TextView) findViewById(R.id.relevance_get_random_code_btn);
		views.errorText = (TextView) findViewById(R.id.relevance_phone_num);
		views.bindTip = (TextView) findViewById(R.id.relevance_gift_tip);
		views.timerText = (TextView) findViewById(R.id.send_random_tip);

		// 获取验证码记时
		timing = getSharedPreferences("relevance_info", MODE_PRIVATE)
				.getBoolean("is_timing", false);
		// A countdown saved in relevance_info is restored so the button stays disabled; a missing
		// count_down shows "0S".
		if (timing) {

			int count = getSharedPreferences("relevance_info", MODE_PRIVATE)
					.getInt("count_down", 0);
			views.hintText.setText(getString(R.string.relevance_reacquire_random_code)
					+ count + "S");

			disableGetCodeButton();

		} else {
			views.hintText.setText(getString(R.string.relevance_get_random_code));
		}

		views.titleView.setTitle(getString(R.string.setting_relevance));
		views.titleView.hideGameButton();
		views.titleView.hideSearchButton();
		views.titleView.setSettingVisible(false);
		views.titleView.showBackButton();

		views.submitButton.setOnClickListener(this);
		views.unbindButton.setOnClickListener(this);
		views.hintText.setOnClickListener(this);
		views.phoneInput.setOnFocusChangeListener(this);
		views.codeInput.setOnFocusChangeListener(this);

		views.phoneInput.addTextChangedListener(new RelevanceInputLengthWatcher(this));
		views.codeInput.addTextChangedListener(new RelevanceInputCountWatcher(this));
		
		// A logged-in user sees the masked bound number; otherwise the phone field is prefilled
		// with the tel_no saved after the last successful code request.
		if (LoginSession.isLoggedIn(this)) {
			phoneNumber = LoginSession.getPhone(this);
			showBoundPhone(phoneNumber);
		} else {
			phoneNumber = getSharedPreferences("relevance_info", MODE_PRIVATE)
					.getString("tel_no", "");
			views.phoneInput.setText(phoneNumber);
		}

		// RandomCodeService broadcasts "com.zenlanor.fz.rcodeTimeUpdate" to drive the countdown on the
		// button. The receiver is unregistered in onDestroy.
		randomCodeReceiver = new RelevanceActivity$RandomCodeReceiver(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenlanor.fz.rcodeTimeUpdate");
		registerReceiver(randomCodeReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against unregistering when onCreate did not get far enough to create the
		// receiver.
		if(randomCodeReceiver!=null){
			unregisterReceiver(randomCodeReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relevance_get_random_code_btn:
			phoneNumber = views.phoneInput.getText().toString();
			// Only exactly 11 characters proceeds; shorter input shows a toast, and longer input
			// falls through both branches with no feedback.
			if (phoneNumber.length() == 11) {
				// Returns early so a second code dialog is not opened over one already showing.
				if (giftDialog != null && giftDialog.isShowing()) {
					return;
				}

				if (NetworkUtil.getNetworkType(this) == NetworkType.UNAVAIL) {
					ToolUtil.showToast(this, getString(R.string.global_cant_link_network_text));
					return;
				}
				giftDialog = new GiftCheckCodeDialog(this, this, phoneNumber);
				giftDialog.setOnDismissListener(new RelevanceDismissListener(this));
				// The hint stays unclickable until onComplete makes it clickable again.
				views.hintText.setClickable(false);

			} else if (phoneNumber.length() < 11) {
				ToolUtil.showToast(this, getString(R.string.relevance_illegal_phone_number));
			}
			break;
		case R.id.relevance_phone_submit:
			phoneNumber = views.phoneInput.getText().toString();
			String code = views.codeInput.getText().toString();
			if (phoneNumber.length() == 11) {
				// The code must be exactly 6 characters; empty input and any other length get
				// different toasts, and both clear the field.
				if (code.length() != 6) {
					if (code.equals("") || code == null) {
						views.codeInput.setText("");
						ToolUtil.showToast(this, getString(R.string.relevance_no_input_random_code));
					} else {
						views.codeInput.setText("");
						ToolUtil.showToast(this, getString(R.string.relevance_illegal_random_code));
					}

					return;
				}
				if (NetworkUtil.getNetworkType(this) == NetworkType.UNAVAIL) {
					ToolUtil.showToast(this, getString(R.string.global_cant_link_network_text));
					return;
				}
				// The code goes to the handler as what 3 after 600 ms. The tip dialog created next
				// is dismissed in onResponse when the bind result arrives.
				message = new Message();
				message.obj = code;
				message.what = 3;
				handler.sendMessageDelayed(message, 600);
				progressDialog = DialogFactory.createTipDialog(this,
						getString(R.string.relevance_being_submitted));

			} else if (phoneNumber.length() < 11) {
				ToolUtil.showToast(this, getString(R.string.relevance_illegal_phone_number));
			}
			break;
		case R.id.relevance_cancel_btn:
			getResources().getString(R.string.app_name);
			ConfirmDialog dialog = new ConfirmDialog(
					RelevanceActivity.this,
					getString(R.string.relevance_cancel),
					getString(R.string.relevance_cancel_ready), true, true,
					true);
			dialog.show();
			// The dialog keeps the confirm callback, which receives the dialog itself so it can
			// act on it.
			dialog.setConfirmCallback(new CancelBindConfirmListener(this, dialog));
			break;
		}
	}

	/** display bind phone */
	private void showBoundPhone(String phone) {
		views.bindTip.setVisibility(View.GONE);
		views.rootLayout.setVisibility(View.GONE);
		views.formLayout.setVisibility(View.VISIBLE);
		views.unbindButton.setVisibility(View.VISIBLE);
		// Needs at least 11 characters or substring throws; for example "12345678901" shows "123",
		// the secrecy string, then "8901".
		views.errorText.setText(phone.substring(0, 3)
				+ getString(R.string.relevance_secrecy_char)
				+ phone.substring(7, 11));
	}

	/**
	 * focus Random code field
	 * 
	 * @param length
	 */
	protected final void focusRandomCodeField(int length) {
		// Only a length of exactly 11 moves focus to the code field.
		if (length == 11) {
			views.codeInput.requestFocus();
		}
	}

	/**
	 * Show InputMethod
	 * 
	 * @param length
	 */
	protected final void showInputMethod(int length) {
		// The soft keyboard is shown only when the length is exactly 6.
		if (length == 6) {
			ToolUtil.showSoftInput(this, views.codeInput);
		}
	}

	/** *****************hint显示部分********************** */
	/** 禁用获取验证码按钮 */
	final void disableGetCodeButton() {
		
		// Leaves the text unchanged; callers set the countdown or request text themselves.
		views.hintText.setBackgroundResource(R.color.relevance_reacquire_random_code_bg);
		views.hintText.setTextColor(getResources().getColor(R.color.white));
		views.hintText.setClickable(false);

	}

	/** 启用获取验证码按钮 */
	final void enableGetCodeButton() {
		// Resets the text to the reacquire string without any second count, replacing the
		// countdown.
		views.hintText.setText(R.string.relevance_reacquire_random_code);
		views.hintText.setTextColor(getResources().getColorStateList(
				R.drawable.x_setting_itemcolor_blue));
		views.hintText.setBackgroundResource(R.drawable.relevance_get_random_code_btn);
		views.hintText.setClickable(true);
	}

	@Override
	public final void onResponse(TaskMark taskMark, Object object,
			RequestError entries, Exception e) {
		// Only AppTaskMark results are handled; status 0 means success, 2 means failure, and other
		// statuses change nothing in the get-code branch.
		if (taskMark instanceof AppTaskMark) {
			AppTaskMark appTaskMark = (AppTaskMark) taskMark;
			// 1.获得验证码
			if (appTaskMark.getVersionCode() == 0) {
				if (appTaskMark.getTaskStatus() == 0) {
					views.timerText.startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.relevance_fade_in));
					views.timerText.setVisibility(View.VISIBLE);

					//获取验证码完成后关闭提示框
					if (giftDialog != null) {
						giftDialog.dismiss();
					}
										
					// Saves the number that just received a code so onCreate can prefill it next
					// time.
					getSharedPreferences("relevance_info", MODE_PRIVATE).edit().putString("tel_no", phoneNumber).commit();
				} else if (appTaskMark.getTaskStatus() == 2) {
					if (giftDialog != null) {
						giftDialog.requestPhoneCode();
					}

					String errMsg = getString(R.string.relevance_random_code_send_failed);
					ToolUtil.showToast(this,
							e != null ? e.getMessage() : errMsg);
					
					// This stops the countdown started in onCodeEntered.
					stopService(new Intent(RelevanceActivity.this, RandomCodeService.class));
				}

				// 2.绑定手机号码
			} else if (appTaskMark.getVersionCode() == 2) {
				if (appTaskMark.getTaskStatus() == 0) {
					stopService(new Intent(this, RandomCodeService.class));
					enableGetCodeButton();
					//账户关联成功
					String  userKey  = entries.getString("skey");
					String  userId  = entries.getString("uid");
					UserSession session = new UserSession();
					session.setToken(userId);
					session.setUserId(userKey);
					session.setNickname(phoneNumber);
					session.setExpireTime(new Date().getTime());
					
					LoginSession.saveSession(this, session);
					
					
					Logger.logDebug(this, "userId", userId);
					Logger.logDebug(this, "userKeyStr", userKey);
					
					// Outside settings the caller gets RESULT_OK and the screen closes; from
					// settings the layout switches to the bound view.
					if (!fromSettings) {
						ToolUtil.showToast(RelevanceActivity.this,
								getString(R.string.relevance_phone_bind_success));
						setResult(RESULT_OK);
						finish();
					} else {
						showBoundPhone(phoneNumber);
					}

				} else if (appTaskMark.getTaskStatus() == 2) {
					String errMsg = getString(R.string.relevance_random_code_submit_failed);
					ToolUtil.showToast(this,
							e != null ? e.getMessage() : errMsg);
				}
				// Runs for every bind result, success or failure, so the code field is cleared and
				// the submit dialog, created in onClick, is closed.
				views.codeInput.setText("");
				progressDialog.dismiss();
			}
		}
	}

	/** 请求发送验证码并开始倒计时 */
	@Override
	public final void onCodeEntered(String captcha) {
		// This builds a get-code task. versionCode 0 routes its response to the first branch of
		// onResponse. The phone travels in appName and the picked captcha in iconUrl.
		AppTaskMark tag = new AppTaskMark();
		tag.setAppName(phoneNumber);
		tag.setIconUrl(captcha);
		tag.setVersionCode(0);
		// The request is asynchronous; its result arrives later in onResponse.
		taskLoader.requestSmsCaptcha(this, tag);

		// The button is disabled before the service starts so it cannot be pressed again until the
		// countdown broadcasts take over the text.
		disableGetCodeButton();
		views.hintText.setText(R.string.relevance_get_random_code);
		startService(new Intent(this, RandomCodeService.class));

	}

	@Override
	public final void onComplete() {
		// Undoes the setClickable(false) applied when the code dialog was opened in onClick.
		views.hintText.setClickable(true);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast holds because this listener is set only on the phone and code fields.
		EditText et = (EditText) v;
		if (et.getText() == null) {
			return;
		}
		// The hint is hidden while a field has focus and restored by field id once focus leaves.
		if (hasFocus) {
			et.setHint("");
		} else {
			if (v.getId() == R.id.relevance_phone_edit) {
				et.setHint(R.string.relevance_input_phone_number);
			} else {
				et.setHint(R.string.relevance_input_random_code);
			}
		}
	}

}

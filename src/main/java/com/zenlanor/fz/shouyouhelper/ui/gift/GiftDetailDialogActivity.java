/*
 * Dialog-style activity anchored at the bottom of the screen. It either shows a gift's account and
 * password with copy buttons or, when no account was passed, asks for a verification code first.
 * The code image arrives in onResponse, which stores vcodeValue, and tapping the image loads a new
 * one. Submitting needs both that value and the typed code, then switches to the upload layout.
 * finish returns the account and password to the caller, and a touch outside the window closes it.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.parser.PlainBitmapParser;
import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AFragmentActivity;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

public class GiftDetailDialogActivity extends AFragmentActivity 
														implements View.OnClickListener, ResponseCallback{
	private ProgressBar progressBar;
	private int giftId;
	private int giftMethod;
	private String scode;
	private String account;
	private String password;
	private String vcodeValue;
	private String inputVcode;
	private boolean loading = false;
	
	
	private static int retryLimit = 30;
	
	private void requestVerifyCode() {
		// Requests a new code image with a null task key. PlainBitmapParser parses the result, which
		// arrives in onResponse.
		taskLoader.requestGiftVerifyCode(this, new KeyedTaskMark(null), new PlainBitmapParser());
	}
	
	
	@Override
	public void onResponse(TaskMark task, Object result, RequestError error, Exception e) {
		// Only bitmap results are handled. Status 0 shows the image, makes it tappable and takes
		// vcodeValue from the error object's values. Status 2 restores the placeholder and shows a
		// toast, and any other status is ignored.
		if (task instanceof KeyedTaskMark) {
			if (result instanceof Bitmap) {
				if (task.getTaskStatus() == 0) {
					findViewById(R.id.vcodeImageView).setClickable(true);
					((ImageView)findViewById(R.id.vcodeImageView)).setImageDrawable(new BitmapDrawable((Bitmap)result));
					vcodeValue = error.getValue("vcode");
					Logger.logDebug(this, "giftvCodeStr", vcodeValue);
					return;
				}else if (task.getTaskStatus() == 2) {
					((ImageView)findViewById(R.id.vcodeImageView)).setImageResource(R.drawable.vcode_bg);
					ToolUtil.showToast(this, getString(R.string.gift_detail_vcode_fail));
					return;
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		InputMethodManager imm = null;
		switch (v.getId()) {
		case R.id.vcodeImageView:
			// Clearing vcodeValue before the new request means a submit is refused with the hint
			// until the new image has arrived.
			vcodeValue = "";
			((EditText)findViewById(R.id.vcodeEditText)).setText(vcodeValue);
			((ImageView)findViewById(R.id.vcodeImageView)).setImageResource(R.drawable.vcode_bg);
			findViewById(R.id.vcodeImageView).setClickable(true);
			requestVerifyCode();
			break;
		case R.id.giftdetail_commit_vcode:				
			inputVcode = ((EditText)findViewById(R.id.vcodeEditText)).getText().toString().trim();
			// Example: an image is loaded but the box is empty, so the hint toast appears. With
			// both present, the keyboard is hidden and only the upload layout stays visible.
			if (vcodeValue == null || vcodeValue.length() == 0 
					|| inputVcode == null || inputVcode.length() == 0) {
				ToolUtil.showToast(this, getResources().getString(R.string.gift_detail_commit_hint));
			} else {
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				findViewById(R.id.giftdetail_vcode_layout).setVisibility(View.GONE);
				findViewById(R.id.giftdetail_linear_result).setVisibility(View.GONE);
				findViewById(R.id.giftdetail_linear_upload).setVisibility(View.VISIBLE);
			}
			break;

		case R.id.giftdetail_button_account:
			((TextView)findViewById(R.id.giftdetail_textview_account)).getText().toString();
			// Copies the field taken from the intent, not the text shown in the view.
			ToolUtil.copyToClipboard(account, this);
			ToolUtil.showToast(v.getContext(), getString(R.string.gift_detail_copy_account));
			break;
		case R.id.giftdetail_button_pwd:
			((TextView)findViewById(R.id.giftdetail_textview_pwd)).getText().toString();
			ToolUtil.copyToClipboard(password, this);
			ToolUtil.showToast(v.getContext(), getString(R.string.gift_detail_copy_password));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gift_detail_dialog_activity);
		giftId = getIntent().getIntExtra("game_gift_id", 0);
		giftMethod = getIntent().getIntExtra("game_gift_method", 0);
		// Both extras are required, since trim is called on the returned strings directly.
		this.account = getIntent().getStringExtra("game_gift_account").trim();
		this.password = getIntent().getStringExtra("game_gift_password").trim();
		scode = getIntent().getStringExtra("game_gift_scode");
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		// Bottom-centre gravity makes the window sit at the screen's bottom edge.
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setAttributes(winParams);
		
		findViewById(R.id.giftdetail_commit_vcode).setOnClickListener(this);
		findViewById(R.id.giftdetail_button_account).setOnClickListener(this);
		findViewById(R.id.giftdetail_button_pwd).setOnClickListener(this);
		findViewById(R.id.vcodeImageView).setOnClickListener(this);
		
		//Prepare progress bar.
		progressBar = (ProgressBar) findViewById(R.id.giftdetail_probar);
		// A non-empty account goes straight to the result layout. Otherwise the code layout is
		// shown and an image is requested.
		if (this.account != null && this.account.length() > 0) {
			filling(this.account, this.password);
		} else {	    	
			if (findViewById(R.id.giftdetail_vcode_layout).getVisibility() !=View.VISIBLE) {
				findViewById(R.id.giftdetail_vcode_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.giftdetail_linear_result).setVisibility(View.GONE);
				findViewById(R.id.giftdetail_linear_upload).setVisibility(View.GONE);
			}    	
			requestVerifyCode();
		}
	}
	
	@Override
	public void finish() {
		// Sets the current account and password as RESULT_OK on every close.
		Intent intent = new Intent();
		intent.putExtra("game_gift_account", account);
		intent.putExtra("game_gift_password", password);
		this.setResult(RESULT_OK, intent);
		super.finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		
		// Only a press that lands outside the window closes it; every other event goes to the
		// default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN && ToolUtil.isTouchOutside(this, event)) {
			finish();
			result = true;
		} else {
			result = super.onTouchEvent(event);
		}
		
		return result;
	}
	
	private void filling(String account, String password) {
		// An empty account leaves the layouts unchanged. An empty password hides both the password
		// text and its copy button.
		if (account == null || "".equals(account)) return;
		findViewById(R.id.giftdetail_vcode_layout).setVisibility(View.GONE);
		findViewById(R.id.giftdetail_linear_result).setVisibility(View.VISIBLE);
		findViewById(R.id.giftdetail_linear_upload).setVisibility(View.GONE);
		TextView tv_account = ((TextView)findViewById(R.id.giftdetail_textview_account));
		TextView tv_pwd = ((TextView)findViewById(R.id.giftdetail_textview_pwd));
		tv_account.setText(getString(R.string.gift_detail_account, account));
		tv_account.setTag(account);
		if (password == null || "".equals(password)) {
			tv_pwd.setVisibility(View.GONE);
			findViewById(R.id.giftdetail_button_pwd).setVisibility(View.GONE);
		} else {
			tv_pwd.setText(getString(R.string.gift_detail_password, password));
			tv_pwd.setTag(password);
		}
		
	}
}

/*
 * Base screen that registers an ActivityHandler with the application for its lifetime, sends
 * network request failures to an ActivityHelper, and reports pause and resume to TalkingData.
 * onResume sets this activity as the application's current context and onPause clears it, so the
 * application holds a reference only while this screen is in the foreground. onDestroy undoes the
 * onCreate registration and frees the helper.
 */
package com.zenlanor.fz.shouyouhelper.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zenlanor.fz.shouyouhelper.lib.http.DownloadErrorListener;
import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.ui.ActivityHandler;
import com.tendcloud.tenddata.TCAgent;

public class BaseActivity extends Activity implements View.OnClickListener,
		DownloadErrorListener {

	protected ActivityHandler listener;
	private HandlerRegistry application;

	/**
	 * The helper is created with the field, before onCreate, so it already exists when request
	 * errors arrive.
	 */
	private ActivityHelper helper = new ActivityHelper(this);

	/**
	 * Every failed request reported to this activity goes to the helper, and subclasses cannot
	 * override this.
	 */
	@Override
	public final void onRequestEvent(NetRequest request, RequestError error) {
		helper.handleFailure(request, error);
	}

	public final ActivityHelper getHelper() {
		return helper;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast requires the application context to be a CyouApplication; any other application
		// class throws ClassCastException here.
		application = (CyouApplication) getApplicationContext();
		if (application != null) {
			listener = new ActivityHandler(this);
			application.addHandler(listener);
		}

		// 初始化TalkingData
		TCAgent.init(this);
	}

	@Override
	protected void onDestroy() {

		// 从Application中移除当前Activity所绑定的Handler
		if (application != null && listener != null) {

			// The handler added in onCreate is removed here so the application does not keep
			// reaching a destroyed activity.
			application.removeHandler(listener);
		}

		helper.destroy();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		((CyouApplication) getApplication()).setContext(null);
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		((CyouApplication) getApplication()).setContext(this);
		super.onResume();
		TCAgent.onResume(this);
	}

	protected static void init() {
	}

}

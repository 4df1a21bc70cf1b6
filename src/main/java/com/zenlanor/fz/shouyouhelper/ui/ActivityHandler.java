package com.zenlanor.fz.shouyouhelper.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hands application messages to the activity's onMessage (only ACommonActivity has one). */
public final class ActivityHandler extends Handler {
	private final Activity activity;

	public ActivityHandler(Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity instanceof ACommonActivity) {
			((ACommonActivity) activity).onMessage(msg);
		}
	}
}

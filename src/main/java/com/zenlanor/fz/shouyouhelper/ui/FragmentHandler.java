package com.zenlanor.fz.shouyouhelper.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hands the fragment's own delayed messages to its onMessage. */
final class FragmentHandler extends Handler {
	private final ACommonFragment fragment;

	FragmentHandler(ACommonFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.onMessage(msg);
	}
}

/*
 * Ties a BookCountListener to the com.zenlanor.fz.bookreceiver broadcast. sendBookBroadcast sends
 * that action. registerListener stores the listener and registers a BookReceiver, which reports
 * the stored count on each broadcast. unregister detaches the receiver and clears the context, so
 * after it this manager can't send or register again.
 */
package com.zenlanor.fz.shouyouhelper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** 刷新阅读书单数量广播接受管理 */
public final class BookReceiverManager {

	BookCountListener listener;

	private Context context;

	private BroadcastReceiver receiver;

	public BookReceiverManager(Context context) {
		this.context = context;
	}

	public final void sendBookBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.zenlanor.fz.bookreceiver");
		context.sendBroadcast(intent);
	}

	public final void registerListener(BookCountListener listener) {
		this.listener = listener;

		// A second call only replaces the listener, so the receiver is registered once per
		// manager.
		if (receiver == null) {
			receiver = new BookReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.zenlanor.fz.bookreceiver");
			context.registerReceiver(receiver, intentFilter);
		}
	}

	public final void unregister() {

		if (receiver != null)
			context.unregisterReceiver(receiver);

		receiver = null;
		context = null;
		listener = null;
	}
}

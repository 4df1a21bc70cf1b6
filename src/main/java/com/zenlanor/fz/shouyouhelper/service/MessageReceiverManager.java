/*
 * Ties a MessageCountListener to the com.zenlanor.fz.messagereceiver broadcast.
 * sendMessageBroadcast sends that action. registerListener stores the listener and registers a
 * MessageReceiver once, which reports the unread count. unregister detaches the receiver and
 * clears the context, so a new manager is needed to send or register afterwards.
 */
package com.zenlanor.fz.shouyouhelper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** 刷新新消息广播接受管理 */
public final class MessageReceiverManager {

	MessageCountListener listener;

	private Context context;

	private BroadcastReceiver receiver;

	public MessageReceiverManager(Context context) {
		this.context = context;
	}

	public final void sendMessageBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.zenlanor.fz.messagereceiver");
		context.sendBroadcast(intent);
	}

	public final void registerListener(MessageCountListener listener) {
		this.listener = listener;

		// A repeated call only replaces the listener and never registers a second receiver.
		if (receiver == null) {
			receiver = new MessageReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.zenlanor.fz.messagereceiver");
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

/*
 * Receives the message-count broadcast and, if its manager has a listener, passes it the unread
 * count read from ReadMessageStore at that moment.
 */
package com.zenlanor.fz.shouyouhelper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.fz.shouyouhelper.api.ReadMessageStore;

final class MessageReceiver extends BroadcastReceiver {

	MessageReceiver(MessageReceiverManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		// Checked on each broadcast, so a listener set after registration is used without
		// registering the receiver again.
		if (manager.listener != null) {
			ReadMessageStore data = new ReadMessageStore(context);
			manager.listener.onMessageCountChanged(data.getNoReadCount());
		}
	}

	final MessageReceiverManager manager;

}

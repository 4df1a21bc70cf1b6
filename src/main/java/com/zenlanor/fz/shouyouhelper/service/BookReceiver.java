/*
 * Receives the book-count broadcast and, if its manager holds a listener, reads the stored count
 * through ReadGameIdStore and hands it to that listener.
 */
package com.zenlanor.fz.shouyouhelper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.fz.shouyouhelper.api.ReadGameIdStore;

final class BookReceiver extends BroadcastReceiver {

	BookReceiver(BookReceiverManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		// The listener is read from the manager on each broadcast, so a listener swapped in later
		// is used without registering again.
		if (manager.listener != null) {
			ReadGameIdStore data = new ReadGameIdStore(context);
			manager.listener.onBookCountChanged(data.getCount());
		}
	}

	final BookReceiverManager manager;

}

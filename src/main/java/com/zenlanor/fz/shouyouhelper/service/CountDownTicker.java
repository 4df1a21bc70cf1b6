/*
 * Each run sends one empty message to the service's handler and reposts the service's tickTask
 * 1000 ms later.
 */
package com.zenlanor.fz.shouyouhelper.service;

import android.os.Message;

final class CountDownTicker implements Runnable {

	CountDownTicker(RandomCodeService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		Message message = new Message();

		service.handler.sendMessage(message);
		service.handler.postDelayed(service.tickTask, 1000);
	}

	final RandomCodeService service;
}

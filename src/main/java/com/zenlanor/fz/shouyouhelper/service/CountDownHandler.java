/*
 * Runs one step of the random-code countdown for each message. While more than one second is left,
 * it updates and saves the timing flag, decrements the shared static counter, stores it as
 * count_down and broadcasts the new value. Otherwise it clears is_timing and stops the service.
 */
package com.zenlanor.fz.shouyouhelper.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class CountDownHandler extends Handler {

	CountDownHandler(RandomCodeService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);

		// With 2 seconds left this step broadcasts 1; the next message sees 1 and stops the
		// service, so 0 is never broadcast.
		if (RandomCodeService.countdownSeconds > 1) {
			RandomCodeService.updateTiming(service);

			service.prefsEditor.putBoolean("is_timing",
					service.timing);
			service.prefsEditor.commit();

			RandomCodeService.countdownSeconds--;
			
			service.getSharedPreferences("relevance_info", Context.MODE_PRIVATE)
					.edit()
					.putInt("count_down", RandomCodeService.countdownSeconds)
					.commit();

			Intent intent = new Intent();
			intent.setAction("com.zenlanor.fz.rcodeTimeUpdate");
			intent.putExtra("prigress_state", 1);
			intent.putExtra("is_timing", service.timing);
			intent.putExtra("reacquire_time", RandomCodeService.countdownSeconds);
			service.sendBroadcast(intent);
		} else {
			service.getSharedPreferences("relevance_info", Context.MODE_PRIVATE).edit()
					.putBoolean("is_timing", false).commit();
			service.stopSelf();
		}
	}

	final RandomCodeService service;
}

package com.zenlanor.fz.shouyouhelper.ui.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the user unlock the screen (USER_PRESENT) and starts the video that VideoActivity.onResume
 * held back while the keyguard was up.
 */
final class UserPresentReceiver extends BroadcastReceiver {
	final VideoActivity activity;

	UserPresentReceiver(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.keyguardWaiting) {
			activity.startLoading();
		}
	}
}

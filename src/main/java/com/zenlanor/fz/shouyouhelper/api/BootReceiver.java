/*
 * Passes connectivity-change broadcasts to the application as a Message with what 1301 and the
 * NetworkInfo as obj; every other action, and a broadcast without network info, is ignored.
 */
package com.zenlanor.fz.shouyouhelper.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent == null)
			return;
		
		// The application context must be a CyouApplication or this cast throws.
		CyouApplication ca = (CyouApplication) context.getApplicationContext();
		
		String action = intent.getAction();

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if(networkInfo != null){
				final Message msg = Message.obtain();
				msg.what = 1301;
				msg.obj = networkInfo;
				ca.sendMessage(msg);
			}

		}
	}

}

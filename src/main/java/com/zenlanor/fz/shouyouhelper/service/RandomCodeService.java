/*
 * Drives a countdown through tickTask. onStartCommand posts the task to the handler one second
 * later. onDestroy removes pending ticks, stores is_timing false in the relevance_info
 * preferences, resets the count to 120 and broadcasts the stopped state.
 */
package com.zenlanor.fz.shouyouhelper.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

public class RandomCodeService extends Service {

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	/**
	 * Static, so it is shared beyond one instance; onCreate and onDestroy both set it back to 120.
	 */
	static int countdownSeconds = 120;

	boolean timing = false;

	Handler handler = new CountDownHandler(this);
	Runnable tickTask = new CountDownTicker(this);

	/**
	 * Sets the given service's timing flag to true.
	 */
	static void updateTiming(RandomCodeService service) {
		service.timing = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 创建服务
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences("relevance_info",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		countdownSeconds = 120;
		timing = false;
	}

	/**
	 * 销毁服务
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(tickTask);
		timing = false;
		// commit writes the cleared flag synchronously, before the broadcast below is sent.
		prefsEditor.putBoolean("is_timing", timing);
		prefsEditor.commit();
		countdownSeconds = 120;
		Intent intent = new Intent();
		intent.setAction("com.zenlanor.fz.rcodeTimeUpdate");
		intent.putExtra("prigress_state", 2);
		intent.putExtra("is_timing", timing);
		// The broadcast carries prigress_state 2 and is_timing false.
		sendBroadcast(intent);
	}

	/**
	 * 启动服务
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.postDelayed(tickTask, 1 * 1000);
		return super.onStartCommand(intent, flags, startId);
	}

}

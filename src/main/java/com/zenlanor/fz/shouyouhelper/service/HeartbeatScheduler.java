/*
 * scheduleHeartbeat sets a repeating elapsed-realtime alarm that starts PushService every
 * heartbeatInterval milliseconds (600000 by default). sendHeartbeat posts one request to
 * /push/heart under the configured base URL, with a key, the device id, device type 1 and the user
 * id. A single static request is shared, so a new heartbeat cancels one still in flight.
 */
package com.zenlanor.fz.shouyouhelper.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.zenlanor.fz.shouyouhelper.util.RequestFactory;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

public final class HeartbeatScheduler {

	public HeartbeatScheduler(Context context) {
		this.context = context;
	}

	public static void sendHeartbeat(Context context) {
		if (heartbeatRequest != null)
			heartbeatRequest.cancelTask();

		String deviceId = ToolUtil.getDeviceId(context);
		// The key is the digest of the device id joined with the salt string, and the same salt
		// string is appended after that digest.
		String sysKey = (new StringBuilder()).append(ToolUtil.digest((new StringBuilder()).append(deviceId).append("<HEARTBEAT_SALT>").toString())).append((new StringBuilder())
				.append("<HEARTBEAT_SALT>").toString()).toString();
		String userId = LoginSession.getUid(context);
		// A logged-out user is sent as an empty user_id instead of being left out.
		if (userId == null) {
			userId = "";
		}

		String url = (new StringBuilder()).append(AppConfig.getBaseUrl(context)).append("/push/heart").toString();
		heartbeatRequest = RequestFactory.createRequest(context, url);

		heartbeatRequest.addParam("key", sysKey);
		heartbeatRequest.addParam("device_id", ToolUtil.getDeviceId(context));
		heartbeatRequest.addParam("device_type", Integer.valueOf(1));
		heartbeatRequest.addParam("user_id", userId);
		heartbeatRequest.execute();
	}

	public final void scheduleHeartbeat() {

		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getService(
				context, 0, new Intent(context, PushService.class), 0);

		/* first alarm fires at a random point within one interval */
		long startTime = SystemClock.elapsedRealtime();
		// For example, with 600000 ms and Math.random() returning 0.25, the first alarm fires
		// 150000 ms from now and then repeats every 600000 ms.
		startTime = startTime + (long) (Math.random() * heartbeatInterval);

		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, startTime, heartbeatInterval, pendingIntent);
	}

	public static long 	heartbeatInterval = 600000;

	private static NetRequest heartbeatRequest;

	private Context context;

}

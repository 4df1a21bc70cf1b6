/*
 * Sends feedback text from the starting intent to the server, together with the contact string,
 * the device ID and a device and version summary packed into a GameTaskMark. When the response
 * arrives it shows a result toast and stops.
 */
package com.zenlanor.fz.shouyouhelper.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.AppVersion;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.NetworkUtil;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.task.ServerApi;
import com.zenlanor.fz.shouyouhelper.taskmark.GameTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

/**
 * 向服务器提交用户反馈。
 */
public class DataSubmissionService extends Service implements ResponseCallback {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		// A null intent is treated as missing feedback.
		String adviceStr = intent == null ? null : intent.getStringExtra("content");
		String contactStr = intent == null ? null : intent.getStringExtra("contactStr");
		// Missing feedback, or feedback shorter than five characters, gets a hint toast, and only
		// this start is stopped.
		if (adviceStr == null || adviceStr.length() < 5) {
			ToolUtil.showToast(this, getString(R.string.feedback_length_hite));
			stopSelf(startId);
		} else {
			GameTaskMark task = new GameTaskMark();
			int netType = NetworkUtil.getNetworkType(this);
			// Network type codes 1, 3 and 2 map to WIFI, 3G and WAP; any other value becomes NONE.
			String type = netType == 1 ? "WIFI" : netType == 3 ? "3G" : netType == 2 ? "WAP" : "NONE";
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String code = tm.getSubscriberId();
			String operator = "未插卡";
			// The operator label comes from the subscriber ID prefix; a null ID or an unmatched
			// prefix keeps the default label.
			if (code != null) {
				if (code.startsWith("46000") || code.startsWith("46002")) {
					operator = "中国移动";
				} else if (code.startsWith("46001")) {
					operator = "中国联通";
				} else if (code.startsWith("46003")) {
					operator = "中国电信";
				}
			}
			operator = operator + " " + type;
			String versionInfo = "android v" + AppVersion.getVersionName(this) + "(编译于:" + AppConfig.getCompileServerUrl(this) + ") " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + ToolUtil.getScreenWidth(this) + "*" + ToolUtil.getScreenHeight(this) + "*" + ToolUtil.getScreenDensity(this) + " ROM刷机时间:" + ToolUtil.getRomTime() + "  来源:" + ToolUtil.getChannel(this) + " " + operator;
			// The GameTaskMark fields carry feedback data: gameId holds the text, size holds the
			// contact, packageName holds the version summary and downloadUrl holds the device ID.
			task.setGameId(adviceStr);
			task.setGameName("android");
			task.setSize(contactStr);
			task.setPackageName(versionInfo);
			task.setDownloadUrl(ToolUtil.getDeviceId(this));
			ServerApi api = new ServerApi(this);
			api.sendAdvice(this, task);
		}
		return super.onStartCommand(intent, flag, startId);
	}

	@Override
	public final void onResponse(TaskMark taskMark, Object result, RequestError error, Exception ex) {
		Handler handler = new Handler(Looper.getMainLooper());
		// Posting through a handler on the main looper runs the toast task on the main thread,
		// whichever thread delivers the response.
		handler.post(new FeedbackToastTask(this, taskMark));
		this.stopSelf();
	}

}

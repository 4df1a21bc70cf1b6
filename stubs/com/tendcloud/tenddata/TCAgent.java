package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/** Stand-in for the TalkingData analytics SDK: takes the calls and records nothing outside the app. */
public final class TCAgent {
	private TCAgent() {
	}

	public static void init(Context context) {
	}

	public static void setReportUncaughtExceptions(boolean report) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
	}
}

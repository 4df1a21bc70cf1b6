package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Sina Weibo SDK's bundled resources, by the SDK's numbers: string 1 is the
 * loading text, drawable 2 the dialog's close button (here the platform's).
 */
public final class ResourceManager {
	private ResourceManager() {
	}

	public static String getString(Context context, int id) {
		return "Loading...";
	}

	public static Drawable getDrawable(Context context, int id) {
		return context.getResources().getDrawable(android.R.drawable.btn_dialog);
	}
}

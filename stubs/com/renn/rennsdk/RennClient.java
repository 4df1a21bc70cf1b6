package com.renn.rennsdk;

import android.content.Context;

/**
 * Stand-in for the Renren SDK's client: b() tells whether a Renren access token is in the SDK's
 * value storage (where the app's Renren sign-in saves it).
 */
public class RennClient {
	private final Context context;

	public RennClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public boolean b() {
		return context.getSharedPreferences("com.renren.sdk.valuestorage", Context.MODE_PRIVATE)
				.contains("rr_renn_accessToken");
	}
}

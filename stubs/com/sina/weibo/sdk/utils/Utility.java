package com.sina.weibo.sdk.utils;

import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

/** Stand-in for the Sina Weibo SDK's URL helpers: parses and builds URL query strings. */
public final class Utility {
	private Utility() {
	}

	/** The query and fragment parameters of url, decoded; a later name replaces an earlier one. */
	public static Bundle parseUrl(String url) {
		Uri uri = Uri.parse(url);
		Bundle values = new Bundle();
		decode(values, uri.getEncodedQuery());
		decode(values, uri.getEncodedFragment());
		return values;
	}

	private static void decode(Bundle values, String query) {
		if (query == null)
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1).replace('+', ' ')));
		}
	}

	/** name=value pairs in the map's order, joined by '&', each part URL-encoded. */
	public static String packUrl(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
		}
		return sb.toString();
	}
}

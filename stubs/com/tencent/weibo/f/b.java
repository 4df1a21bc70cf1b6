package com.tencent.weibo.f;

import android.net.Uri;

/** Stand-in for the Tencent Weibo SDK's OAuth 2 helper (obfuscated name kept). */
public final class b {
	private b() {
	}

	/** The authorization page for the token's client, answering with a token on its redirect. */
	public static String a(a_2 oauth) {
		return "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" + Uri.encode(oauth.clientId)
				+ "&response_type=" + oauth.responseType + "&redirect_uri=" + Uri.encode(oauth.redirectUri);
	}

	/**
	 * Reads "access_token=..&expires_in=..&openid=..&openkey=.." into the token; status 0 when an
	 * access token came, else 2.
	 */
	public static boolean a(String response, a_2 oauth) {
		for (String pair : response.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
			if (name.equals("access_token"))
				oauth.accessToken = value;
			else if (name.equals("expires_in"))
				oauth.expiresIn = value;
			else if (name.equals("openid"))
				oauth.openId = value;
			else if (name.equals("openkey"))
				oauth.openKey = value;
			else if (name.equals("msg"))
				oauth.msg = value;
		}
		oauth.status = oauth.accessToken == null || oauth.accessToken.length() == 0 ? 2 : 0;
		return oauth.status == 0;
	}
}

package com.sina.weibo.sdk.auth;

import android.content.Context;

/** Stand-in for the Sina Weibo SDK's authorization settings: keeps the redirect URL the caller gives. */
public class WeiboAuth {
	private final AuthInfo authInfo;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		authInfo = new AuthInfo(redirectUrl);
	}

	public AuthInfo getAuthInfo() {
		return authInfo;
	}

	public static class AuthInfo {
		private final String redirectUrl;

		AuthInfo(String redirectUrl) {
			this.redirectUrl = redirectUrl;
		}

		public String getRedirectUrl() {
			return redirectUrl;
		}
	}
}

package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

/** Stand-in for the Sina Weibo SDK's access token holder. */
public class Oauth2AccessToken {
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(token);
	}
}

package com.tencent.weibo.f;

import java.io.Serializable;

/**
 * Stand-in for the Tencent Weibo SDK's OAuth 2 token (obfuscated name kept). Accessors as the app
 * reads them: c() status (0 authorized), h() access token, i() expires in (seconds), a() openid,
 * b() openkey, d() message, g() response type.
 */
public class a_2 implements Serializable {
	private static final long serialVersionUID = 1L;
	final String clientId;
	final String redirectUri;
	int status = 1;
	String accessToken;
	String expiresIn = "0";
	String openId;
	String openKey;
	String msg;
	String responseType = "token";

	public a_2(String clientId, String redirectUri) {
		this.clientId = clientId;
		this.redirectUri = redirectUri;
	}

	public String a() {
		return openId;
	}

	public String b() {
		return openKey;
	}

	public int c() {
		return status;
	}

	public String d() {
		return msg;
	}

	public String g() {
		return responseType;
	}

	public String h() {
		return accessToken;
	}

	public String i() {
		return expiresIn;
	}
}

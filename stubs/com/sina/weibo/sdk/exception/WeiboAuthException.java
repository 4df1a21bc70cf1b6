package com.sina.weibo.sdk.exception;

/** Stand-in for the Sina Weibo SDK's authorization error (code, error and description from the redirect). */
public class WeiboAuthException extends WeiboException {
	private static final long serialVersionUID = 1L;

	public WeiboAuthException(String errorCode, String error, String description) {
		super(errorCode + " " + error + ": " + description);
	}
}

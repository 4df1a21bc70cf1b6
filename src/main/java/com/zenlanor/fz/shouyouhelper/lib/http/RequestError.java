package com.zenlanor.fz.shouyouhelper.lib.http;

import com.zenlanor.fz.shouyouhelper.api.parser.JsonObjectParser;

import java.util.HashMap;

/**
 * The state of one request handed to every listener: the request, its id and URL, and after a
 * response its top-level JSON values (getString), the cookies it set (getValue), charset and headers.
 */
public final class RequestError {
	private NetRequest request;
	private String url;
	private int requestId;
	private int retryCount;
	private Params requestConfig;
	private String charset;
	private HashMap headers;

	final void setRequest(NetRequest request) {
		this.request = request;
	}

	final void setUrl(String url) {
		this.url = url;
	}

	final void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	final void setRequestConfig(Params requestConfig) {
		this.requestConfig = requestConfig;
	}

	final void setCharset(String charset) {
		this.charset = charset;
	}

	final void setHeaders(HashMap headers) {
		this.headers = headers;
	}

	public final NetRequest getRequest() {
		return request;
	}

	public final String getUrl() {
		return url;
	}

	public final int getRequestCode() {
		return requestId;
	}

	/**
	 * The server's errno as the request's parser read it.
	 */
	public final int getCode() {
		return request.getApi().getErrorCode();
	}

	/**
	 * A cookie the response set, or null.
	 */
	public final String getValue(String key) {
		return requestConfig == null ? null : requestConfig.get(key);
	}

	/**
	 * A top-level value of the JSON reply, or null.
	 */
	public final String getString(String key) {
		try {
			return JsonObjectParser.decodeJson((byte[]) request.getDriver().getResult(), charset).optString(key, null);
		} catch (Exception e) {
			return null;
		}
	}
}

/*
 * Root of all parsers. decode turns raw response data into a result object. errorCode and
 * errorMessage hold whatever error a subclass recorded, and stay 0 and null until one is set.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public abstract class ResultParser {
	protected int errorCode;
	protected String errorMessage;

	public final int getErrorCode() {
		return errorCode;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 解析未解析之前的原始内容
	 * */
	public abstract Object decode(Object data, String charset)
			throws UnsupportedEncodingException, JSONException;
}

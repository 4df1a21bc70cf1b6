/*
 * Base for JSON responses. parseBytes decodes the bytes into a JSONObject, records any nonzero
 * "errno" through checkErrno, and passes the "data" object to the subclass's parseData. A missing
 * or non-object "data" returns null without calling parseData.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParser extends ResultParser {
	protected abstract Object parseData(JSONObject data) throws JSONException;

	protected void checkErrno(JSONObject res) throws JSONException {
		// "errno" must be present, because getInt throws otherwise. On a nonzero value, the
		// message is read from "data" as a string, and an empty string is used when it is absent.
		if (res.getInt("errno") != 0) {
			errorCode = res.getInt("errno");
			errorMessage = res.optString("data", null);
			if (errorMessage == null) {
				errorMessage = "";
			}
		}
	}

	public Object parseBytes(byte[] bytes, String charset)
			throws UnsupportedEncodingException, JSONException {
		JSONObject jsonObject = JsonObjectParser.decodeJson(bytes, charset);
		checkErrno(jsonObject);
		JSONObject data = jsonObject.optJSONObject("data");
		return (data == null) ? null : parseData(data);
	}

	@Override
	public Object decode(Object data, String dataCharset)
			throws UnsupportedEncodingException, JSONException {
		return parseBytes((byte[]) data, dataCharset);
	}
}

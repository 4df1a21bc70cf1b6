/*
 * Parses responses whose "data" field is a JSON array into a list of TopicModel objects. decode
 * and parseBytes both go through parseList rather than JsonParser's parseData path. checkErrno
 * records any error code before the elements are parsed.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import com.zenlanor.fz.shouyouhelper.model.TopicModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GiftItemListParser extends JsonParser {
	@Override
	protected final Object parseData(JSONObject data) {
		return null;
	}

	private ArrayList parseList(byte[] data, String dataCharset)
			throws UnsupportedEncodingException, JSONException {
		JSONObject jsonObject = JsonObjectParser.decodeJson(data, dataCharset);
		checkErrno(jsonObject);
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		// A missing or non-array "data" gives a length of 0, so the result is an empty list, not
		// null.
		int length = jsonArray == null ? 0 : jsonArray.length();
		ArrayList modelList = new ArrayList();
		for (int i = 0; i < length; i++) {
			jsonObject = jsonArray.getJSONObject(i);
			TopicModel topicModel = new TopicModel();
			topicModel.parse(jsonObject);
			modelList.add(topicModel);
		}
		return modelList;
	}

	@Override
	public final Object decode(Object data, String dataCharset)
			throws UnsupportedEncodingException, JSONException {
		return parseList((byte[]) data, dataCharset);
	}

	@Override
	public final Object parseBytes(byte[] bytes, String charset)
			throws UnsupportedEncodingException, JSONException {
		return parseList(bytes, charset);
	}
}

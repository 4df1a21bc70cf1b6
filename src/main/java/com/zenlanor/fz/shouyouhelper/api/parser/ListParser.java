/*
 * Base for responses whose "data" is an array. After checkErrno, each element is parsed into a
 * fresh model from createModel and collected in order. A missing array returns null rather than an
 * empty list. decode and parseBytes are final and both go through parseList.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import com.zenlanor.fz.shouyouhelper.model.JsonModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListParser extends JsonParser {
	@Override
	protected final Object parseData(JSONObject data) {
		return null;
	}

	private ArrayList parseList(byte[] data, String dataCharset)
			throws UnsupportedEncodingException, JSONException {
		JSONObject jsonObject = JsonObjectParser.decodeJson(data, dataCharset);
		checkErrno(jsonObject);
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (jsonArray == null)
			return null;
		ArrayList modelList = new ArrayList();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject2 = jsonArray.getJSONObject(i);
			// A new model is created for each element, so every list entry is a separate object
			// when createModel returns a new instance.
			JsonModel jsonModel = createModel();
			jsonModel.parse(jsonObject2);
			modelList.add(jsonModel);
		}
		return modelList;
	}

	protected abstract JsonModel createModel();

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

/*
 * Flattens a three-level response into one list of GiftModel objects. Each element of the "data"
 * array holds a "gifts" array of groups, and each group holds a "list" array of gifts. Models are
 * appended in nesting order, and decode and parseBytes both go through parseList.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import com.zenlanor.fz.shouyouhelper.model.GiftModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GiftItemsParser extends JsonParser {
	@Override
	protected final Object parseData(JSONObject data) {
		return null;
	}

	private ArrayList parseList(byte[] data, String dataCharset)
			throws UnsupportedEncodingException, JSONException {
		JSONObject jsonObject = JsonObjectParser.decodeJson(data, dataCharset);
		checkErrno(jsonObject);
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		ArrayList modelList = new ArrayList();
		// A missing "data" array yields an empty list.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject giftContainer = jsonArray.getJSONObject(i);
				JSONArray giftClassifications = giftContainer
						.optJSONArray("gifts");
				// For example, two containers that each hold one group of three gifts produce six
				// models.
				for (int j = 0; j < giftClassifications.length(); j++) {
					JSONObject classification = giftClassifications
							.getJSONObject(j);
					JSONArray gifts = classification.optJSONArray("list");
					for (int u = 0; u < gifts.length(); u++) {
						JSONObject gift = gifts.getJSONObject(u);
						GiftModel giftModel = new GiftModel();
						giftModel.parse(gift);
						modelList.add(giftModel);
					}
				}
			}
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

/*
 * Paged parser that turns the "list" array inside "data" into GiftModel items. A missing list
 * gives an empty list. Paging fields are captured by PagedParser.checkErrno.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import java.util.ArrayList;

import com.zenlanor.fz.shouyouhelper.model.GiftModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GiftListParser extends PagedParser {
	@Override
	protected final Object parseData(JSONObject data) throws JSONException {
		ArrayList dataList = new ArrayList();
		JSONArray giftArray = data.optJSONArray("list");
		if (giftArray != null) {
			for (int i = 0; i < giftArray.length(); i++) {
				GiftModel temp = new GiftModel();
				temp.parse(giftArray.getJSONObject(i));
				dataList.add(temp);
			}
		}
		return dataList;
	}
}

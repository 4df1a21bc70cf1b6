/*
 * Paged parser that groups GiftTestInfo items by time section. Each element of the "list" array
 * inside "data" supplies a "timeSection" key and a "games" array. The LinkedHashMap keeps sections
 * in response order, and a repeated section replaces the earlier list while keeping its first
 * position.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import com.zenlanor.fz.shouyouhelper.model.GiftTestInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TimeSectionParser extends PagedParser {
	@Override
	protected final Object parseData(JSONObject data) throws JSONException {
		LinkedHashMap resultList = new LinkedHashMap();
		JSONArray jsonArray = data.optJSONArray("list");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject gift = jsonArray.getJSONObject(i);
				// getString and getJSONArray throw when the key is missing, so every list element
				// needs both fields.
				String timeSection = gift.getString("timeSection");
				ArrayList gamesWithGift = new ArrayList();
				JSONArray giftGamesArray = gift.getJSONArray("games");
				for (int j = 0; j < giftGamesArray.length(); j++) {
					GiftTestInfo temp = new GiftTestInfo();
					temp.parse((JSONObject) giftGamesArray.get(j));
					gamesWithGift.add(temp);
				}
				resultList.put(timeSection, gamesWithGift);
			}
		}
		return resultList;
	}
}

/*
 * Paged parser that flattens the "list" object into one list: every GameModel from "games" first,
 * then every GiftModel from "gifts". Callers tell the items apart by their type.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import java.util.ArrayList;

import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.model.GiftModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GamesAndGiftsParser extends PagedParser {
	@Override
	protected final Object parseData(JSONObject data) throws JSONException {
		ArrayList dataList = new ArrayList();
		JSONObject list = data.optJSONObject("list");
		// getJSONArray throws JSONException when the key is absent, so both arrays have to be
		// present.
		JSONArray gameArray = list.getJSONArray("games");
		JSONArray giftArray = list.getJSONArray("gifts");
		if (gameArray != null) {
			for (int i = 0; i < gameArray.length(); i++) {
				GameModel temp = new GameModel();
				temp.parse(gameArray.getJSONObject(i));
				dataList.add(temp);
			}
		}
		if (giftArray != null) {
			for (int i = 0; i < giftArray.length(); i++) {
				GiftModel gift = new GiftModel();
				gift.parse(giftArray.getJSONObject(i));
				dataList.add(gift);
			}
		}
		return dataList;
	}
}

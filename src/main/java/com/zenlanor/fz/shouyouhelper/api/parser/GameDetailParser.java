/*
 * Builds a ModelList from the "data" object. When a "games" array is present, the items are
 * replaced with one GameModel per element, in order. Without that array, the items are left as
 * ModelList.parse set them.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import java.util.ArrayList;

import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.model.ModelList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameDetailParser extends JsonParser {
	@Override
	protected final Object parseData(JSONObject data) throws JSONException {
		ModelList modelList = new ModelList();
		modelList.parse(data);
		ArrayList list = new ArrayList();
		JSONArray games = data.optJSONArray("games");
		if (games != null) {
			for (int i = 0; i < games.length(); i++) {
				GameModel gameModel = new GameModel();
				gameModel.parse(games.getJSONObject(i));
				list.add(gameModel);
			}
			modelList.setItems(list);
		}
		return modelList;
	}
}

/*
 * Parses the "data" object into a GameWithRecommends model.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenlanor.fz.shouyouhelper.model.GameWithRecommends;

public final class InfoParser extends JsonParser {
	@Override
	protected final Object parseData(JSONObject data) throws JSONException {
		GameWithRecommends gameUpdateModel = new GameWithRecommends();
		gameUpdateModel.parse(data);
		return gameUpdateModel;
	}
}

/*
 * Parses a response's "data" object into a single GiftModel.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import org.json.JSONObject;

import com.zenlanor.fz.shouyouhelper.model.GiftModel;

public final class GiftParser extends JsonParser {
	@Override
	protected final Object parseData(JSONObject data) {
		GiftModel gift = new GiftModel();
		gift.parse(data);
		return gift;
	}
}

/*
 * Parses the "data" object into a single UpdateModel.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenlanor.fz.shouyouhelper.model.UpdateModel;

public final class SingleItemParser extends JsonParser {
	@Override
	protected final Object parseData(JSONObject data) throws JSONException {
		UpdateModel updateModel = new UpdateModel();
		updateModel.parse(data);
		return updateModel;
	}
}

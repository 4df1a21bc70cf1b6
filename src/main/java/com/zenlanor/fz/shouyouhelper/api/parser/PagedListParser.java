package com.zenlanor.fz.shouyouhelper.api.parser;

import java.util.ArrayList;

import com.zenlanor.fz.shouyouhelper.model.JsonModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A paged parser whose data.list elements each become a model from createModel. A missing list
 * gives an empty result.
 */
public abstract class PagedListParser extends PagedParser {
	protected abstract JsonModel createModel();

	@Override
	protected final Object parseData(JSONObject data) throws JSONException {
		ArrayList dataList = new ArrayList();
		JSONArray array = data.optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			JsonModel model = createModel();
			model.parse(array.getJSONObject(i));
			dataList.add(model);
		}
		return dataList;
	}
}

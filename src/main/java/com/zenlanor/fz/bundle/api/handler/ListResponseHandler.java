/*
 * Parses a JSON response body whose integer errno selects the outcome. For errno 0, the data array
 * becomes an AdList of items built by the subclass's createItem. Any other errno records the error
 * in inherited fields and yields null. The JsonParser made in the constructor decodes the bytes
 * and parses the text.
 */
package com.zenlanor.fz.bundle.api.handler;

import com.zenlanor.fz.bundle.api.model.AdList;
import com.zenlanor.fz.bundle.api.model.JsonModel;
import com.zenlanor.fz.bundle.network.JsonParser;
import com.zenlanor.fz.bundle.network.ResponseParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListResponseHandler extends ResponseParser {

	JsonParser reader;
	
	public ListResponseHandler() {
		reader = new JsonParser(context);
	}
	
	@Override
	public final Object parse(Object tag, String charset) throws UnsupportedEncodingException, JSONException {
		
		// The tag must be the raw response bytes; any other type throws ClassCastException.
		byte[] body = (byte[]) tag;
		reader.decode(body, charset);
		String json = reader.getJson();
        JSONObject data = reader.parseJson(json);

		int errno = data.getInt("errno");
        //if right
        if (errno == 0) {
        	JSONArray elements = data.optJSONArray("data");
        	AdList items = new AdList();
        	// A missing or non-array data field yields an empty list rather than an error.
        	int size = elements == null ? 0 : elements.length();
            for (int i = 0; i < size; i++) {
            	JsonModel item = createItem();
                item.parseJson(elements.getJSONObject(i));
                items.add(item);
            }
            success = true;
            return items;
		} else {
			errorCode = data.getInt("errno");
			errorMessage = data.optString("data", null);
			// When data is absent, a fixed fallback text is used, so errorMessage is never left
			// null on this path.
			errorMessage = (errorMessage == null) ? "悲剧, 出错了~": errorMessage;
		}
		return null;
	}

	/**
	 * Called once per array element; each call must return a fresh instance, because every item is
	 * added to the list.
	 */
	public abstract JsonModel createItem();

}

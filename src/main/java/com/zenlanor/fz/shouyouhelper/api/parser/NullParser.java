/*
 * Still checks errno, but always yields null whatever "data" holds.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import org.json.JSONObject;

public final class NullParser extends JsonParser {
	@Override
	protected final Object parseData(JSONObject data) {
		return null;
	}
}

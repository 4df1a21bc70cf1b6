/*
 * Parses the "data" object into AccountCredentials.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import org.json.JSONObject;

import com.zenlanor.fz.shouyouhelper.model.AccountCredentials;

public final class ServerInfoParser extends JsonParser {
	@Override
	protected final Object parseData(JSONObject data) {
		AccountCredentials credentials = new AccountCredentials();
		credentials.parse(data);
		return credentials;
	}
}

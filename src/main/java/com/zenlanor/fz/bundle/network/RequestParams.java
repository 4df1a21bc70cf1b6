/*
 * Holds string key-value pairs in a HashMap; putting an existing key replaces its value, and
 * toString uses the map's format.
 */
package com.zenlanor.fz.bundle.network;

import java.util.HashMap;

public final class RequestParams {
	
	private final HashMap<String, String> params = new HashMap<String, String>();

	public final void put(String key, String value) {
		params.put(key, value);
	}

	@Override
	public final String toString() {
		return params.toString();
	}
}

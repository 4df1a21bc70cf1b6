/*
 * Wraps a map of string request parameters; getEntries returns the map's live entry view, so later
 * put calls show up in it.
 */
package com.zenlanor.fz.shouyouhelper.lib.http;

import java.util.HashMap;
import java.util.Set;

public final class Params {
	private final HashMap entries = new HashMap();

	public final Set getEntries() {
		return this.entries.entrySet();
	}

	public final String get(String key) {
		return (String) this.entries.get(key);
	}

	public final void put(String key, String value) {
		this.entries.put(key, value);
	}

	@Override
	public final String toString() {
		return this.entries.toString();
	}
}

/*
 * Holds a PreferenceStore created from the context given to the constructor.
 */
package com.zenlanor.fz.shouyouhelper.api;

import android.content.Context;

public final class PrefsHolder {

	private PreferenceStore store;

	public PrefsHolder(Context context) {

		store = new PreferenceStore(context);
	}
}

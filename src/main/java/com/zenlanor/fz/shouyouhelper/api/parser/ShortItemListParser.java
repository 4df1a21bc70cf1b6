/*
 * ListParser that produces one PushMessage per element of the "data" array.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import com.zenlanor.fz.shouyouhelper.model.JsonModel;
import com.zenlanor.fz.shouyouhelper.model.PushMessage;

public final class ShortItemListParser extends ListParser {
	@Override
	protected final JsonModel createModel() {
		return new PushMessage();
	}
}

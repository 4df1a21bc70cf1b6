package com.zenlanor.fz.shouyouhelper.api.parser;

import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.model.JsonModel;

public final class MoreListParser extends PagedListParser {
	@Override
	protected final JsonModel createModel() {
		return new GameModel();
	}
}

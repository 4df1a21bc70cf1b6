package com.zenlanor.fz.shouyouhelper.api.parser;

import com.zenlanor.fz.shouyouhelper.model.GameCategory;
import com.zenlanor.fz.shouyouhelper.model.JsonModel;

public final class ClassifyParser extends ListParser {
	@Override
	protected final JsonModel createModel() {
		return new GameCategory();
	}
}

package com.zenlanor.fz.shouyouhelper.api.parser;

import com.zenlanor.fz.shouyouhelper.model.ReserveModel;
import com.zenlanor.fz.shouyouhelper.model.JsonModel;

public final class ReserveGameParser extends PagedListParser {
	@Override
	protected final JsonModel createModel() {
		return new ReserveModel();
	}
}

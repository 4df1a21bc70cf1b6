package com.zenlanor.fz.shouyouhelper.api.parser;

import com.zenlanor.fz.shouyouhelper.model.GameServerInfo;
import com.zenlanor.fz.shouyouhelper.model.JsonModel;

public final class HotServersParser extends PagedListParser {
	@Override
	protected final JsonModel createModel() {
		return new GameServerInfo();
	}
}

package com.zenlanor.fz.shouyouhelper.api.parser;

import com.zenlanor.fz.shouyouhelper.model.BaseListModel;
import com.zenlanor.fz.shouyouhelper.model.JsonModel;

public final class ArticleListParser extends PagedListParser {
	@Override
	protected final JsonModel createModel() {
		return new BaseListModel();
	}
}

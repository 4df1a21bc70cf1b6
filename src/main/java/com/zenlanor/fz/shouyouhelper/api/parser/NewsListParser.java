package com.zenlanor.fz.shouyouhelper.api.parser;

import com.zenlanor.fz.shouyouhelper.model.NewsModel;
import com.zenlanor.fz.shouyouhelper.model.JsonModel;

public final class NewsListParser extends PagedListParser {
	@Override
	protected final JsonModel createModel() {
		return new NewsModel();
	}
}

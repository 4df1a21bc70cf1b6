package com.zenlanor.fz.shouyouhelper.api.parser;

import com.zenlanor.fz.shouyouhelper.model.CommentModel;
import com.zenlanor.fz.shouyouhelper.model.JsonModel;

public final class CommentListParser extends PagedListParser {
	@Override
	protected final JsonModel createModel() {
		return new CommentModel();
	}
}

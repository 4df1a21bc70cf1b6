/*
 * ListParser that turns each element of the "data" array into a CategoryItem.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import com.zenlanor.fz.shouyouhelper.model.CategoryItem;
import com.zenlanor.fz.shouyouhelper.model.JsonModel;

public final class CategoryListParser extends ListParser {
	@Override
	protected final JsonModel createModel() {
		return new CategoryItem();
	}
}

/*
 * Extends error checking to also record paging fields from a "pageInfo" object, looked up inside
 * "data" or, failing that, at the top level. The values persist on the instance, so the getters
 * reflect the most recent response that had pageInfo.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PagedParser extends JsonParser {
	private int pageCount;
	private int total;
	private int page;
	private int size;

	public final int getTotal() {
		return total;
	}

	public final int getPageCount() {
		return pageCount;
	}

	/**
	 * 检查errno，再进行相应的页面参数的解析
	 * */
	@Override
	protected final void checkErrno(JSONObject res) throws JSONException {
		super.checkErrno(res);
		JSONObject dataObj = res.optJSONObject("data");
		if (dataObj == null) {
			dataObj = res;
		}
		JSONObject pageInfo = dataObj.optJSONObject("pageInfo");
		if (pageInfo != null) {
			// Absent fields default to 0; when there is no pageInfo at all, the earlier values are
			// kept.
			page = pageInfo.optInt("page", 0);
			pageCount = pageInfo.optInt("pageCount", 0);

			try {
				total = pageInfo.optInt("total", 0);
				size = pageInfo.optInt("size");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

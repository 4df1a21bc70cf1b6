package com.zenlanor.fz.shouyouhelper.taskmark;

public class UrlTaskMark extends PagedTaskMarkBase {
	private String url;

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}

package com.zenlanor.fz.shouyouhelper.taskmark;

/**
 * Page value 1 is idle, 0 is a pull-to-refresh in progress.
 */
public abstract class PageHolder extends TaskMark {
	private int pageValue = 1;

	protected PageHolder(Object... values) {
		super(values);
	}

	public final int getPageValue() {
		return pageValue;
	}

	public final void setPageValue(int pageValue) {
		this.pageValue = pageValue;
	}
}

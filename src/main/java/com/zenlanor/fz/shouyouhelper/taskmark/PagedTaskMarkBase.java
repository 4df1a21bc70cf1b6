package com.zenlanor.fz.shouyouhelper.taskmark;

public abstract class PagedTaskMarkBase extends PageHolder {
	private final PageState pageState = new PageState();

	protected PagedTaskMarkBase(Object... values) {
		super(values);
	}

	public final PageState getPageState() {
		return pageState;
	}

	/**
	 * True once the current page reaches the page count the server reported.
	 */
	public final boolean isDone() {
		return pageState.getCurrentPage() >= pageState.getPageCount();
	}

	@Override
	public void reset() {
		super.reset();
		pageState.reset();
	}
}

package com.zenlanor.fz.shouyouhelper.taskmark;

/**
 * Paging of a list request: pages count from 1, currentPage 0 means nothing loaded yet.
 */
public final class PageState {
	private int currentPage;
	private int pageSize = 20;
	private int pageCount;

	public final int getNextPage() {
		return currentPage + 1;
	}

	public final int getPageSize() {
		return pageSize;
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	public final void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public final int getPageCount() {
		return pageCount;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public final void reset() {
		currentPage = 0;
		pageCount = 0;
	}
}

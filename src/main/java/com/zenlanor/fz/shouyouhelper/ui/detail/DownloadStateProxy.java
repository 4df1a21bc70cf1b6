/*
 * Wraps a DownloadItem held in delegate and reports its id, sizes and state. Each getter returns 0
 * while no delegate is set. recommendItem pairs the proxy with a GameInfo.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import com.zenlanor.fz.shouyouhelper.api.download.DownloadItem;
import com.zenlanor.fz.shouyouhelper.model.GameInfo;

final class DownloadStateProxy implements DownloadItem {

	public DownloadItem delegate;

	public GameInfo recommendItem;

	final RecommendListFragment fragment;

	private DownloadStateProxy(RecommendListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	DownloadStateProxy(RecommendListFragment fragment, byte marker) {
		this(fragment);
	}

	@Override
	public final int getId() {
		return delegate == null ? 0 : delegate.getId();
	}

	@Override
	public final int getFileSize() {
		return delegate == null ? 0 : delegate.getFileSize();
	}

	@Override
	public final int getDownloadedSize() {
		return delegate == null ? 0 : delegate.getDownloadedSize();
	}

	@Override
	public final int getState() {
		return delegate == null ? 0 : delegate.getState();
	}
}

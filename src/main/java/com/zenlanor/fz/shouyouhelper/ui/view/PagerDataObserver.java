/*
 * Data-set observer bound to one ViewPager at construction; onChanged and onInvalidated both have
 * empty bodies, so notifications end here with no effect.
 */
package com.zenlanor.fz.shouyouhelper.ui.view;

import android.database.DataSetObserver;

final class PagerDataObserver extends DataSetObserver {
	final ViewPager pager;

	public final void onChanged() {
	}

	public final void onInvalidated() {
	}

	private PagerDataObserver(ViewPager viewpager) {
		super();
		pager = viewpager;
	}

	PagerDataObserver(ViewPager viewpager, byte unused) {
		this(viewpager);
	}
}

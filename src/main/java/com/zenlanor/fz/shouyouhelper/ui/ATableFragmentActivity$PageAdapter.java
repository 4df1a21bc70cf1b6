package com.zenlanor.fz.shouyouhelper.ui;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPagerBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tab screen, in the order their keys were added. A page is made by the owner's
 * createPage when it is first shown (getPage gives null before that), added to the pager's
 * container once and later detached and attached again. An activity's page changes run at once, as
 * in FragmentPagerAdapter; a tab fragment fills its pager while it is itself being added, so its
 * page changes only wait in the fragment manager's queue.
 */
final class ATableFragmentActivity$PageAdapter extends PagerAdapter {
	final FragmentManager manager;
	/** The ATableFragmentActivity or ATableFragment whose createPage makes the pages. */
	final Object owner;
	final List keys = new ArrayList();
	final List pages = new ArrayList();
	final boolean immediate;
	ViewPagerBar bar;
	int current = -1;

	ATableFragmentActivity$PageAdapter(Object owner, FragmentManager manager, boolean immediate) {
		this.owner = owner;
		this.manager = manager;
		this.immediate = immediate;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (pages.get(position) == null) {
			int key = ((Integer) keys.get(position)).intValue();
			pages.set(position, owner instanceof ATableFragment ? ((ATableFragment) owner).createPage(key)
					: ((ATableFragmentActivity) owner).createPage(key));
		}
		Fragment page = (Fragment) pages.get(position);
		FragmentTransaction transaction = manager.beginTransaction();
		// An add already queued sets the page's manager, so it is not added twice.
		if (page.getFragmentManager() == null) {
			transaction.add(container.getId(), page);
		} else {
			transaction.attach(page);
		}
		transaction.commitAllowingStateLoss();
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object page) {
		manager.beginTransaction().detach((Fragment) page).commitAllowingStateLoss();
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (immediate) {
			manager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object page) {
		return ((Fragment) page).getView() == view;
	}

	final void addPage(int key) {
		keys.add(Integer.valueOf(key));
		pages.add(null);
	}

	final void selectPage(ViewPager pager, int key) {
		int position = keys.indexOf(Integer.valueOf(key));
		if (position >= 0) {
			pager.setCurrentItem(position);
		}
	}

	final ACommonFragment getPage(int key) {
		int position = keys.indexOf(Integer.valueOf(key));
		return position < 0 ? null : (ACommonFragment) pages.get(position);
	}

	final int getCurrentKey() {
		return current < 0 ? -1 : ((Integer) keys.get(current)).intValue();
	}

	/** Puts a tab bar right above the pager, in the pager's parent. */
	final void addBar(ViewPager pager) {
		ViewGroup parent = (ViewGroup) pager.getParent();
		bar = new ViewPagerBar(pager.getContext());
		parent.addView(bar, parent.indexOfChild(pager), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		bar.setViewPager(pager);
	}

	final void setTabTitles(Resources resources, int[] titleIds) {
		String[] titles = new String[titleIds.length];
		for (int i = 0; i < titleIds.length; i++) {
			titles[i] = resources.getString(titleIds[i]);
		}
		if (bar != null) {
			bar.setTabs(titles);
		}
	}
}

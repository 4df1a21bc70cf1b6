package com.zenlanor.fz.shouyouhelper.ui;

import com.zenlanor.fz.shouyouhelper.ui.view.PageChangeListener;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;

/**
 * Activity showing pages in a ui.view.ViewPager. Each page is made by createPage for the key given
 * to addPage when it is first shown; the tab order is the order of addPage calls.
 * setContentLayout(layout, true) also puts a ViewPagerBar above the pager, titled by setTabTitles.
 */
public abstract class ATableFragmentActivity extends ACommonActivity implements
		PageChangeListener {

	private ViewPager pager;

	private ATableFragmentActivity$PageAdapter adapter;

	protected abstract ViewPager createViewPager();

	protected abstract ACommonFragment createPage(int key);

	/** Finds the pager once the content view is set. */
	private ViewPager getPager() {
		if (pager == null) {
			pager = createViewPager();
			adapter = new ATableFragmentActivity$PageAdapter(this, getSupportFragmentManager(), true);
			pager.setAdapter(adapter);
			pager.addOnPageChangeListener(this);
		}
		return pager;
	}

	protected void setContentLayout(int layoutResID, boolean tabBar) {
		setContentView(layoutResID);
		getPager();
		if (tabBar) {
			adapter.addBar(pager);
		}
	}

	protected void addPage(int key) {
		getPager();
		adapter.addPage(key);
	}

	/** A key not added yet is ignored (before any page is added the pager shows page 0). */
	public void selectPage(int key) {
		getPager();
		adapter.selectPage(pager, key);
	}

	protected void setTabTitles(int[] titleIds) {
		adapter.setTabTitles(getResources(), titleIds);
	}

	public ACommonFragment getPage(int key) {
		return adapter.getPage(key);
	}

	public int getCurrentPageIndex() {
		return adapter.getCurrentKey();
	}

	public ACommonFragment getCurrentPage() {
		return adapter.getPage(getCurrentPageIndex());
	}

	@Override
	public void onPageSelected(int position) {
		adapter.current = position;
	}

	@Override
	public void onPageScrolled(float ry, float dx, float dy) {
	}

	@Override
	public void onPageScrollStateChanged(int scrollState) {
	}
}

package com.zenlanor.fz.shouyouhelper.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.fz.shouyouhelper.ui.view.PageChangeListener;
import com.zenlanor.fz.shouyouhelper.ui.view.TabDecorator;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;

/**
 * Fragment with tabbed pages, as ATableFragmentActivity. setContentLayout, called in onCreate,
 * inflates the content once (with a tab bar above the pager); the pages live in the activity's
 * fragment manager, in this fragment's pager.
 */
public abstract class ATableFragment extends ACommonFragment implements PageChangeListener {

	protected View contentView;

	private ViewPager pager;

	private ATableFragmentActivity$PageAdapter adapter;

	public ATableFragment(Context context) {
		super(context);
	}

	protected abstract ViewPager createViewPager();

	protected abstract ACommonFragment createPage(int key);

	protected void setContentLayout(int layoutResID) {
		contentView = LayoutInflater.from(context).inflate(layoutResID, null);
		pager = createViewPager();
		adapter = new ATableFragmentActivity$PageAdapter(this, getFragmentManager(), false);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(this);
		adapter.addBar(pager);
	}

	protected void addPage(int key) {
		adapter.addPage(key);
	}

	protected void selectPage(int key) {
		adapter.selectPage(pager, key);
	}

	protected void setTabTitles(int[] titleIds) {
		adapter.setTabTitles(context.getResources(), titleIds);
	}

	public final void refreshTabs() {
		adapter.bar.clearDecorators();
	}

	public final void addDecorator(TabDecorator decorator) {
		adapter.bar.addDecorator(decorator);
	}

	/** The same content view comes back each time the fragment is attached again. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		return contentView;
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

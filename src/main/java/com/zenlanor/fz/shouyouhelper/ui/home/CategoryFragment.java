/*
 * Hosts three tabbed sub-pages in a view pager, each built on demand by createPage with its own
 * task mark, and selects the first one on creation. On resume it checks fields on the hosting
 * HomeActivity, which lets other code ask for a particular tab to be shown the next time this
 * fragment resumes.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.taskmark.PageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.SimpleTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.ATableFragment;
import com.zenlanor.fz.shouyouhelper.ui.category.ClassifyFragment;
import com.zenlanor.fz.shouyouhelper.ui.category.StatusFragment;
import com.zenlanor.fz.shouyouhelper.ui.category.TopicFragment;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;

public class CategoryFragment extends ATableFragment {
	private Activity activity;

	public CategoryFragment(Context context) {
		super(context);
	}

	private boolean needsRefresh = false;

	@Override
	protected final ACommonFragment createPage(int index) {
		ACommonFragment page = null;
		// Indices 0 to 2 match the addPage calls in onCreate; any other index yields null.
		switch (index) {
		case 0:
			page = new ClassifyFragment(context);
			((AAdapterFragment) page).bindTask(new SimpleTaskMark());
			break;
		case 1:
			page = new StatusFragment(context);
			((AAdapterFragment) page).bindTask(new SimpleTaskMark());
			break;
		case 2:
			page = new TopicFragment(context);
			((AAdapterFragment) page).bindTask(new PageTaskMark());
			break;
		}
		return page;
	}

	@Override
	protected final ViewPager createViewPager() {
		return (ViewPager) contentView.findViewById(R.id.category_viewpage_contain);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.category_page_fragment);
		addPage(0);
		addPage(1);
		addPage(2);

		// Titles are given in page index order.
		setTabTitles(new int[] { R.string.category_ranking, R.string.category_classify, R.string.category_topic });
		selectPage(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cast assumes the fragment is attached to a HomeActivity. The flag is cleared after
		// use, so the requested tab is applied only once.
		if (((HomeActivity) activity).categoryRefresh) {
			selectPage(((HomeActivity) activity).categoryIndex);
			((HomeActivity) activity).categoryRefresh = false;
		}
	}
}

/*
 * Hosts four tabbed sub-pages, three gift lists and an account box. Each gift list is bound to a
 * counted paged task mark with a different number. It also registers a book receiver on creation,
 * unregisters it on destroy and sends a book broadcast on every resume. Like the category screen,
 * it applies a tab requested through HomeActivity fields when it resumes.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.service.BookReceiverManager;
import com.zenlanor.fz.shouyouhelper.taskmark.CountedPagedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.ATableFragment;
import com.zenlanor.fz.shouyouhelper.ui.gift.AccountBoxFragment;
import com.zenlanor.fz.shouyouhelper.ui.gift.GiftListFragment;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;

public class GiftFragment extends ATableFragment {
	private Activity activity;

	public GiftFragment(Context context) {
		super(context);
	}

	@Override
	protected final ACommonFragment createPage(int index) {
		ACommonFragment page = null;
		// The three list pages differ only in the number passed to CountedPagedTaskMark; index 3
		// is the account box, which gets no task mark.
		switch (index) {
		case 0:
			page = new GiftListFragment(context);
			((GiftListFragment) page).bindTask(new CountedPagedTaskMark(2));
			break;
		case 1:
			page = new GiftListFragment(context);
			((GiftListFragment) page).bindTask(new CountedPagedTaskMark(1));
			break;
		case 2:
			page = new GiftListFragment(context);
			((GiftListFragment) page).bindTask(new CountedPagedTaskMark(3));
			break;
		case 3:
			page = new AccountBoxFragment(context);
			break;
		}
		return page;
	}

	@Override
	protected final ViewPager createViewPager() {
		return (ViewPager) contentView.findViewById(R.id.gift_viewpage_contain);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.gift_page_fragment);
		addPage(0);
		addPage(1);
		addPage(2);
		addPage(3);

		setTabTitles(new int[] { R.string.gift_gift, R.string.gift_newer, R.string.gift_active, R.string.gift_box });
		// The receiver must exist before onResume, which broadcasts through it, and before
		// onDestroy, which unregisters it.
		bookReceiver = new BookReceiverManager(getActivity());
		bookReceiver.registerListener(new GiftCallback(GiftFragment.this));
		selectPage(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bookReceiver.unregister();
	}

	private BookReceiverManager bookReceiver;

	@Override
	public void onResume() {
		super.onResume();
		// The cast assumes a HomeActivity host; clearing the flag makes the requested tab apply on
		// one resume only.
		if(((HomeActivity) activity).giftRefresh){
			selectPage(((HomeActivity) activity).giftIndex);
			((HomeActivity) activity).giftRefresh = false;
		}
		bookReceiver.sendBookBroadcast();
	}
}

/*
 * Hosts either the gift list or the reservation list, chosen by the account_box_type extra (0 or
 * 1, default 0), and titles the bar to match. createFragment and the title both depend on tabType
 * as read in onCreate; any other value sets no title and makes createFragment return null.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.content.Intent;
import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.taskmark.PageTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.AFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;
import com.zenlanor.fz.shouyouhelper.util.DialogFactory;

public class AccountGiftActivity extends AFragmentActivity {
	private int tabType;
	
	/**
	 * Ends the session before showing the phone-bind dialog, and gives the dialog separate confirm
	 * and cancel listeners built on this activity.
	 */
	public final void showLoginPrompt(String notice) {
		LoginSession.logout(this);
		ConfirmDialog dialog = DialogFactory.createPhoneBindDialog(this, notice);
		dialog.setConfirmCallback(new AccountGiftRelevanceListener(this, dialog));
		dialog.setCancelCallback(new AccountGiftFinishListener(this));
	}
	
	@Override
	protected final ACommonFragment createFragment() {
		AListViewFragment fragment = null;
		
		// Each list fragment is bound to a fresh PageTaskMark.
		if (tabType == 0) {
			fragment = new MyGiftFragment(this);
			fragment.bindTask(new PageTaskMark());
		} else if (tabType == 1) {
			fragment = new MyReserveFragment(this);
			fragment.bindTask(new PageTaskMark());
		}
		
		return fragment;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (null != intent) {
			tabType = intent.getIntExtra("account_box_type", 0);
		}
		
		setContentView(R.layout.fragment_frame);
		
		TitleView titleView = (TitleView) findViewById(R.id.global_title);
		// Only types 0 and 1 set a title. Whatever the type, the bar then hides the game, search
		// and setting controls and shows the back button.
		if (tabType == 0) {
			titleView.setTitle(getString(R.string.gift_my_gift));
		} else if (tabType == 1) {
			titleView.setTitle(getString(R.string.gift_my_reservation));
		}
		titleView.hideGameButton();
		titleView.hideSearchButton();
		titleView.setSettingVisible(false);
		titleView.showBackButton();
	}
}

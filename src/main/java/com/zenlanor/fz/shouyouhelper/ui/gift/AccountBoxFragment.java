/*
 * Account box screen with two entries, gifts and reservations. A logged-in user who taps an entry
 * gets AccountGiftActivity with account_box_type 0 or 1; a logged-out user gets a phone-bind
 * dialog. A BookReceiverManager is registered in the constructor, asked for the count on each
 * resume and unregistered in onDestroy, and its callback shows the count on a badge. The root view
 * is inflated once and reused by every later onCreateView.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.service.BookCountListener;
import com.zenlanor.fz.shouyouhelper.service.BookReceiverManager;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.util.DialogFactory;

public class AccountBoxFragment extends ACommonFragment implements View.OnClickListener, BookCountListener {
	// 礼包管理界面
	private BookReceiverManager accountService;
	private View rootView;
	
	public AccountBoxFragment(Context context) {
		super(context);
		accountService = new BookReceiverManager(context);
		// onBookCountChanged reads rootView, which exists only after onCreateView has run with a
		// container.
		accountService.registerListener(this);
	}
	
	@Override
	public void onBookCountChanged(int bookCount) {
		// 推送广播返回
		if (bookCount > 0) {
			TextView text = (TextView) rootView.findViewById(R.id.notify_text);
			text.setVisibility(View.VISIBLE);
			text.setText(bookCount + "");
		} else {
			TextView text = (TextView) rootView.findViewById(R.id.notify_text);
			text.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The notice text depends on the entry tapped; reservations and any other id share the
		// second text.
		if (!LoginSession.isLoggedIn(getActivity())) {
			String notice="";
			switch (v.getId()) {
			case R.id.accountbox_my_gift:
				notice = getString(R.string.relevance_phone_bind_tip4);
				break;
			case R.id.accountbox_my_reserve:
			default:
				notice = getString(R.string.relevance_phone_bind_tip5);
				break;
			}
			ConfirmDialog dialog = DialogFactory.createPhoneBindDialog(getActivity(), notice);
			dialog.setConfirmCallback(new AccountBoxRelevanceListener(this, dialog));	
			return;
		}
		
		switch (v.getId()) {
		case R.id.accountbox_my_gift:
			Intent giftIntent = new Intent(getActivity(), AccountGiftActivity.class);
			giftIntent.putExtra("account_box_type", 0);
			getActivity().startActivity(giftIntent);
			break;
		case R.id.accountbox_my_reserve:
			Intent reserveIntent = new Intent(getActivity(), AccountGiftActivity.class);
			reserveIntent.putExtra("account_box_type", 1);
			getActivity().startActivity(reserveIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = null;
		
		// A null container gives a null view, and rootView is not created.
		if (null != container) {
			// On reuse the view is first detached from its old parent, since a view can have only
			// one parent and adding it again would throw.
			if (rootView == null) {
				rootView = LayoutInflater.from(context).inflate(R.layout.account_box_fragment, null);
				
				rootView.findViewById(R.id.accountbox_my_gift).setOnClickListener(this);
				rootView.findViewById(R.id.accountbox_my_reserve).setOnClickListener(this);
			} else {
				ViewGroup group = (ViewGroup) rootView.getParent();
				if (null != group) {
					group.removeView(rootView);
				}
			}
			
			result = rootView;
		}
		
		return result;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// 请求未读取消息
		accountService.sendBookBroadcast();
	}
	
	@Override
	public void onDestroy() {
		// Unregisters before the superclass teardown so no count callback reaches a destroyed
		// fragment.
		accountService.unregister();
		super.onDestroy();
	}
}

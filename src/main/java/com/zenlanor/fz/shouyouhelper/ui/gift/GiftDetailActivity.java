/*
 * Shows one gift's details. onCreate reads the gift id, source type, account and password from the
 * intent, and createFragment hands them to a GiftDetailFragment bound to a RangeTaskMark of the id
 * and source type. Missing ints default to 0 and missing strings stay null.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.taskmark.RangeTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.AFragmentActivity;

public class GiftDetailActivity extends AFragmentActivity {
	private int giftId;
	private int giftFromType;
	private String account = null;
	private String password = null;
	
	@Override
	protected final ACommonFragment createFragment() {
		GiftDetailFragment fragment = new GiftDetailFragment(this, account, password);
		fragment.bindTask(new RangeTaskMark(giftId, giftFromType));
		
		return fragment;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		giftId = getIntent().getIntExtra("game_gift_id", 0);
		giftFromType = getIntent().getIntExtra("game_gift_from_type", 0);
		account = getIntent().getStringExtra("game_gift_account");
		password = getIntent().getStringExtra("game_gift_password");
		
		setContentView(R.layout.gift_detail_frame);
	}
}

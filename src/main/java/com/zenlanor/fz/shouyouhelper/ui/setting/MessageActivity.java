/*
 * Hosts the message center list and handles the clear-all result. createFragment builds a
 * MessageFragment that preselects the id from the message_center_id extra, and registers a
 * receiver that empties that fragment's list on the messageupdate action; onDestroy unregisters
 * it. The title bar's custom button gets a ClearMessagesClickListener. A successful CodeTaskMark
 * response in onResponse wipes both local message stores, sends that broadcast and shows a toast.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.ReadMessageStore;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.taskmark.CodeTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.NamedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.AFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

public class MessageActivity extends AFragmentActivity implements ResponseCallback {

	MessageFragment$MsgUpdateBroadcast updateReceiver;
	/**
	 * Message id to highlight: -1 when the extra is absent, and 0 when the activity has no intent.
	 */
	private int messageCenterId;
	@Override
	protected final ACommonFragment createFragment() {
		final MessageFragment messageFragment = new MessageFragment(this, (byte) 0);
		messageFragment.setSelectedId(messageCenterId);
		messageFragment.bindTask(new NamedTaskMark());
		// Empties this fragment's list on "com.zenlanor.fz.messageupdate", which this activity sends
		// itself after clearing all messages.
		updateReceiver = new MessageFragment$MsgUpdateBroadcast(messageFragment);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenlanor.fz.messageupdate");
		registerReceiver(updateReceiver, filter);
		return messageFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			messageCenterId  = this.getIntent().getIntExtra("message_center_id", -1);
		}
		setContentView(R.layout.message_list_frame);
		((TitleView)this.findViewById(R.id.global_title)).setTitle(this.getString(R.string.msg_my_message));
		((TitleView)this.findViewById(R.id.global_title)).hideGameButton();
		((TitleView)this.findViewById(R.id.global_title)).hideSearchButton();
		((TitleView)this.findViewById(R.id.global_title)).setSettingVisible(false);
		((TitleView)this.findViewById(R.id.global_title)).showBackButton();
		((TitleView)this.findViewById(R.id.global_title)).showCustomButton();
		((TitleView)this.findViewById(R.id.global_title)).setCustomButtonImage(R.drawable.msg_clear_message_btn);
		((TitleView)this.findViewById(R.id.global_title)).setCustomButtonListener(new ClearMessagesClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in createFragment so the receiver does not outlive the
		// activity.
		this.unregisterReceiver(updateReceiver);
	}

	@Override
	public final void onResponse(TaskMark taskMark, Object result, RequestError error, Exception message) {
		// Status 0 is handled as success and 2 as failure; any other status, or a mark that is not
		// a CodeTaskMark, is ignored.
		if ((taskMark instanceof CodeTaskMark) && taskMark.getTaskStatus() == 0) {
			//清空本地已读和未读记录
			ReadMessageStore msgStore = new ReadMessageStore(this);
			msgStore.clearReaded();
			msgStore.clearNoRead();
			
			//发送广播更新消息中心列表
			Intent intent = new Intent();
			intent.setAction("com.zenlanor.fz.messageupdate");
			// The fragment's receiver clears the shown list on this broadcast, so the screen
			// matches the emptied stores without a reload.
			this.sendBroadcast(intent);
			ToolUtil.showToast(this, this.getString(R.string.msg_delete_all_success));
			
		}else if((taskMark instanceof CodeTaskMark) && taskMark.getTaskStatus() == 2){
			ToolUtil.showToast(this, this.getString(R.string.msg_delete_failed));
		}
	}

}

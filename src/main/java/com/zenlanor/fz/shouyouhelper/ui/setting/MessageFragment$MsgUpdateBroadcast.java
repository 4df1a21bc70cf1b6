/*
 * Receiver that empties a given MessageFragment's message list and redraws it on every intent it
 * gets, without looking at the intent's action or extras.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 消息列表广播接收者  清空消息列表并刷新*/
public class MessageFragment$MsgUpdateBroadcast extends BroadcastReceiver {

	final MessageFragment fragment;
	public MessageFragment$MsgUpdateBroadcast(MessageFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.messages.clear();
		fragment.refreshView();
	}

}

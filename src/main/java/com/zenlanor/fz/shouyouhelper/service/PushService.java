/*
 * Fetches pending push messages from the server and shows each one that has content as a
 * notification, unless the notify_setting preference is "0", in which case it stops at once. Type
 * 0 messages open the account gift screen, and their game ID is recorded in the read-game store
 * before a broadcast. Type 1 messages open the message center; the stored message IDs are trimmed
 * and the new ID is added as unread before a broadcast. The service stops after handling the
 * response, and onDestroy cancels a request still in flight.
 */
package com.zenlanor.fz.shouyouhelper.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.PrefsHolder;
import com.zenlanor.fz.shouyouhelper.api.PreferenceStore;
import com.zenlanor.fz.shouyouhelper.api.ReadGameIdStore;
import com.zenlanor.fz.shouyouhelper.api.ReadMessageStore;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.model.PushMessage;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.task.ServerApi;
import com.zenlanor.fz.shouyouhelper.taskmark.SimpleTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.gift.AccountGiftActivity;
import com.zenlanor.fz.shouyouhelper.ui.setting.MessageActivity;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.ArrayList;

/**
 * 从服务器拉取推送消息，并以Notification显示。
 */
public class PushService extends Service implements ResponseCallback {
	/**
	 * Static and incremented before each notify, so notifications get IDs 10001, 10002 and so on,
	 * and none replaces another while the process lives.
	 */
	private static int notificationId = 10000;
	private DownloadTask pushConnection;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean push = true;
		new PrefsHolder(this);
		PreferenceStore prefsStore = new PreferenceStore(this);
		String notifyPushStatus = prefsStore.getString("notify_setting");

		// Only the exact value "0" turns push off; a missing setting or any other value leaves it
		// on.
		if (notifyPushStatus != null && notifyPushStatus.equals("0")) {
			push = false;
		}
		if (push) {
			pushConnection = new ServerApi(this).requestAllPushMessages(this, new SimpleTaskMark());
		} else {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (pushConnection != null)
			pushConnection.cancel();
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onResponse(TaskMark taskMark, Object result, RequestError error, Exception ex) {
		ArrayList<PushMessage> pushMessages = null;
		// A failed task or a null result shows nothing, but the service still stops below.
		if (taskMark.getTaskStatus() == 0 && result != null) {
			pushMessages = (ArrayList<PushMessage>) result;
			for (PushMessage pushMessage : pushMessages) {
				switch (pushMessage.getMsgType()) {
				case 0: {// 帐号盒
					String content = pushMessage.getMessage();
					// continue moves to the next message, so an empty one is neither shown nor
					// recorded.
					if (ToolUtil.isEmpty(content))// 内容为空不显示
						continue;
					String title = pushMessage.getTitle();
					if (ToolUtil.isEmpty(title))
						title = "有新消息";
					Intent notifyIntent = new Intent(this, AccountGiftActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					notifyIntent.putExtra("account_box_type", 1);
					// Every account-box notification uses request code 0, so they share one
					// PendingIntent, each carrying account_box_type 1.
					PendingIntent intent = PendingIntent.getActivity(this, 0, notifyIntent, 0);
					showNotification(title, content, intent);
					String gameId = pushMessage.getGameId();
					ReadGameIdStore bookStore = new ReadGameIdStore(this);
					bookStore.addId(gameId);
					new BookReceiverManager(this).sendBookBroadcast();
					break;
				}
				case 1: {// 消息中心
					handleMessageCenterPush(pushMessage);
					break;
				}
				default:
				}
			}
		}
		this.stopSelf();
	}

	/**
	 * 处理消息中心消息
	 */
	private void handleMessageCenterPush(PushMessage pushMessage) {
		String content = pushMessage.getMessage();
		if (ToolUtil.isEmpty(content))// 内容为空不显示
			return;
		String title = pushMessage.getTitle();
		if (ToolUtil.isEmpty(title))// title为空默认为“有新消息”
			title = "有新消息";
		String id = pushMessage.getMsgId();

		Intent notificationIntent = new Intent(this, MessageActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("message_center_id", Integer.parseInt(id));
		// The message ID is both the extra and the request code, so each message gets its own
		// PendingIntent; the ID has to parse as an integer.
		PendingIntent intent = PendingIntent.getActivity(this, Integer.parseInt(id), notificationIntent, 0);
		// 显示Notification
		showNotification(title, content, intent);
		ReadMessageStore messageStore = new ReadMessageStore(this);
		// 删除多余的已读列表消息(超过20条)
		for (int n = messageStore.getTotalCount(); n >= 20; n = messageStore.getTotalCount()) {
			int minUnread = Integer.MAX_VALUE;
			ArrayList<String> unreadList = messageStore.getNoRead();
			if (unreadList != null) {
				for (int i = 0; i < unreadList.size(); i++) {
					int value = Integer.valueOf(unreadList.get(i));
					if (value < minUnread) {
						minUnread = value;
					}
				}
			}
			int minRead = Integer.MAX_VALUE;
			ArrayList<String> list = messageStore.getReaded();
			if (list != null) {
				for (int j = 0; j < list.size(); j++) {
					int value = Integer.valueOf(list.get(j));
					if (value < minRead) {
						minRead = value;
					}
				}
			}
			if (minUnread < minRead) {
				messageStore.removeNoRead(String.valueOf(minUnread));
			} else {
				messageStore.removeReaded(String.valueOf(minRead));
			}
		}

		// The trim leaves at most 19 IDs by getTotalCount, so adding the new unread ID keeps the
		// total at 20 or fewer.
		messageStore.addNoRead(id);
		new MessageReceiverManager(this).sendMessageBroadcast();
	}

	/**
	 * 显示Notification
	 */
	private void showNotification(String title, String content, PendingIntent intent) {
		// A time of 0 is passed as the notification's when value.
		Notification notification = new Notification(R.drawable.i_push_icon, title, 0);
		// 设置声音
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 设置为点击后消失
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Tapping opens the given PendingIntent, and FLAG_AUTO_CANCEL removes the notification
		// afterwards.
		notification.setLatestEventInfo(PushService.this, title, content, intent);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationId++;
		notificationManager.notify(notificationId, notification);
	}

}

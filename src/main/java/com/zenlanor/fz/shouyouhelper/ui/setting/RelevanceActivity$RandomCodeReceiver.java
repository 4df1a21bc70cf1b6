/*
 * Receives the countdown broadcasts and updates the owning RelevanceActivity by writing straight
 * into its package-private timing, message, views and handler fields. State 1 shows the seconds
 * left and keeps the get-code button disabled; state 2 stops RandomCodeService and schedules what
 * 5 on the activity's handler.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.service.RandomCodeService;

/** 广播接收器 */
public class RelevanceActivity$RandomCodeReceiver extends BroadcastReceiver {

	final RelevanceActivity activity;

	public RelevanceActivity$RandomCodeReceiver(RelevanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取状态
		int state = intent.getIntExtra("prigress_state", 2);
		// 获取是否在计时的状态
		activity.timing = intent.getBooleanExtra("is_timing", false);
		// A missing prigress_state extra defaults to 2, so such a broadcast ends the countdown;
		// values other than 1 and 2 are ignored.
		switch (state) {
		case 2:
			// 停止服务
			activity.stopService(new Intent(activity, RandomCodeService.class));
			activity.message = new Message();
			activity.message.what = 5;
			// The message is stored on the activity's shared message field, replacing any earlier
			// one, and is delivered one second later.
			activity.handler.sendMessageDelayed(activity.message, 1000);
			break;
		case 1:
			int count = intent.getIntExtra(
					"reacquire_time", 1);
			// For example, a reacquire_time of 45 shows the reacquire text followed by "45S"; a
			// missing extra shows "1S".
			activity.views.hintText.setText(activity.getString(R.string.relevance_reacquire_random_code)
					+ count + "S");
			// 禁用获取验证码按钮
			activity.disableGetCodeButton();
			break;
		}
	}
}

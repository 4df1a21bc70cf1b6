/*
 * Runs on the handler's thread; message 1, which ClearCacheThread sends after it finishes
 * clearing, shows a completion ConfirmDialog, and every other message code is ignored.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.os.Handler;
import android.os.Message;

import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

final class CacheClearHandler extends Handler{
	final SettingActivity activity;

	CacheClearHandler(final SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			final ConfirmDialog continueDialog = new ConfirmDialog(this.activity, "清除缓存", "清除缓存完成！", true, false, true);
			continueDialog.show();
			break;
		default:
			break;
		}
	}
}

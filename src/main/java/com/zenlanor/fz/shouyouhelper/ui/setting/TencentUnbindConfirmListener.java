/*
 * Confirm action for unbinding the Tencent blog account: the tencentInfo token store is cleared, a
 * toast reports the cancelled binding using the Tencent blog share name, the settings adapter is
 * told to rebind its rows, and the dialog closes last.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.TokenStore;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

final class TencentUnbindConfirmListener implements ActionListener {
	final SettingActivity activity;
	final ConfirmDialog dialog;

	TencentUnbindConfirmListener(final SettingActivity activity, final ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onAction() {
		TokenStore.clearStore(this.activity, "tencentInfo");
		ToolUtil.showToast(
				this.activity,
				this.activity.getString(R.string.setting_bindind_cancel_success,
						this.activity.getString(R.string.share_tencent_blog)));
		this.activity.adapter.notifyDataSetChanged();
		this.dialog.dismiss();
	}
}

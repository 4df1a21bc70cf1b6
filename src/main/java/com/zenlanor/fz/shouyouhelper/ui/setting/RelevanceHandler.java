package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.taskmark.AppTaskMark;

final class RelevanceHandler extends Handler{
	final RelevanceActivity activity;

	RelevanceHandler(final RelevanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// msg.obj must be the String code the user typed. This submits an app task that carries
		// the phone number as the app name, the code as the package name, and version code 2.
		case 3:
			final String code = (String)msg.obj;
			final AppTaskMark appTask = new AppTaskMark();
			appTask.setAppName(this.activity.phoneNumber);
			appTask.setPackageName(code);
			appTask.setVersionCode(2);
			this.activity.taskLoader.bindPhone(this.activity, appTask);
			break;
		// Finishes the unbind posted by CancelBindConfirmListener. It logs out, drops the stored
		// tel_no, restores the unbound layout and closes the tip dialog.
		case 4:
			LoginSession.logout(this.activity);
			this.activity.getSharedPreferences("relevance_info", Context.MODE_PRIVATE).edit().remove("tel_no").commit();
			this.activity.views.hintText.setText(this.activity.getString(R.string.relevance_get_random_code));
			this.activity.views.bindTip.setVisibility(View.VISIBLE);
			this.activity.views.formLayout.setVisibility(View.GONE);
			this.activity.views.unbindButton.setVisibility(View.GONE);
			this.activity.views.rootLayout.setVisibility(View.VISIBLE);
			this.activity.dialog.dismiss();
			break;
		// Re-enables the get-code button. Unknown what values are ignored.
		case 5:
			this.activity.enableGetCodeButton();
			break;
		}
	}
}

/*
 * Main-thread handler that turns a finished receive request into feedback on the gift detail
 * screen. Message 1 carries AccountCredentials in obj. It posts message 2 through the fragment's
 * messageHandler to close the loading dialog a second later, then branches on the request's task
 * status. Status 0 keeps the credentials and opens the detail dialog. Status 2 shows a notice, a
 * tip dialog or a toast, depending on progress and network state. Message 2 only dismisses the
 * loading dialog.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.lib.http.NetworkType;
import com.zenlanor.fz.shouyouhelper.lib.http.NetworkUtil;
import com.zenlanor.fz.shouyouhelper.model.AccountCredentials;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

final class GiftDetailHandler extends Handler {

	final GiftDetailFragment fragment;

	GiftDetailHandler(GiftDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: {

			// Close the loading dialog one second later
			Message message = new Message();
			message.what = 2;
			this.fragment.messageHandler.sendMessageDelayed(message, 1000L);

			ImageView view = (ImageView) this.fragment.loadingDialog
					.findViewById(R.id.gift_loading_img);
			AccountCredentials accountCredentials = (AccountCredentials) msg.obj;
			// Status 0 path: any check-code dialog closes, the image switches, the credentials
			// from msg.obj are stored on the fragment, and the button takes its look-out text.
			if (this.fragment.receiveRequest.getTaskStatus() == 0) {

				if (this.fragment.checkCodeDialog != null) {
					this.fragment.checkCodeDialog.dismiss();
				}
				view.setBackgroundResource(R.drawable.gift_post_11);
				this.fragment.account = accountCredentials.getAccount();
				this.fragment.password = accountCredentials.getPassword();
				this.fragment.views.getGiftButton
						.setText(R.string.gift_detail_lookout_gift);
				this.fragment.openDetailDialog();

			} else if (this.fragment.receiveRequest.getTaskStatus() == 2) {
				// Progress 403 and 405 each break out early after dismissing any check-code
				// dialog, so the failure image and toast below are skipped for them.
				if (this.fragment.receiveRequest.getProgress() == 403) {

					String hint;

					// A rate below 100 picks the first rebind hint; 100 or more picks the second.
					if (this.fragment.gift.getRate() < 100)
						hint = this.fragment
								.getString(R.string.relevance_phone_rebind_tip1);
					else {
						hint = this.fragment
								.getString(R.string.relevance_phone_rebind_tip2);
					}
					if (this.fragment.checkCodeDialog != null) {
						this.fragment.checkCodeDialog.dismiss();
					}
					GiftDetailFragment.openNoticeDialog(this.fragment, hint);
					break;
				} else if (this.fragment.receiveRequest.getProgress() == 405) {
					if (this.fragment.checkCodeDialog != null) {
						this.fragment.checkCodeDialog.dismiss();
					}
					GiftDetailFragment.showTipsDialog(this.fragment, this.fragment.loadException
									.getMessage());
					break;
				}
				view.setBackgroundResource(R.drawable.gift_post_12);
				String hint = this.fragment
						.getString(R.string.gift_detail_commit_fail);
				// Hint precedence: no network beats the exception message, which beats the generic
				// commit-fail text.
				if (NetworkUtil.getNetworkType(this.fragment.getActivity()) == NetworkType.UNAVAIL) {
					hint = this.fragment
							.getString(R.string.global_cant_link_network_text);
				} else if (this.fragment.loadException != null) {
					hint = this.fragment.loadException.getMessage();
				}
				ToolUtil.showToast(this.fragment.getActivity(), hint);
				// A fresh image code is requested only for a captcha gift whose check-code dialog
				// exists.
				if ((!this.fragment.gift.isCaptcha())
						|| (this.fragment.checkCodeDialog == null)) {
					break;
				}
				this.fragment.checkCodeDialog.requestImageCode();
			}
			break;
		}
		case 2: {
			this.fragment.loadingDialog.dismiss();
			break;
		}
		default: {}
		}
	}
}

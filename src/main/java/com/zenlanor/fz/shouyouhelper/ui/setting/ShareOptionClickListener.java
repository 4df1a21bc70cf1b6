/*
 * Handles a tap on one entry of the share-options list. With a network it closes the options
 * dialog and acts by position: 0 and 1 send a Weixin share of the app link, logo and summary,
 * while 2, 3 and 4 open the share screen when Sina, Tencent or Renren is already authorised and
 * otherwise start that service's OAuth flow. Without a network it only shows a toast.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.TokenStore;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.zenlanor.fz.shouyouhelper.util.ShareHelper;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;
import com.sina.weibo.sdk.utils.NetworkHelper;

final class ShareOptionClickListener implements AdapterView.OnItemClickListener {
	final SettingActivity activity;
	final Dialog dialog;

	ShareOptionClickListener(final SettingActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (NetworkHelper.isNetworkAvailable(this.activity) == true) {
			this.dialog.dismiss();
			// A fresh ShareHelper is built for each tap and carries the tapped position, so the
			// two Weixin cases differ only through that position, apart from the progress bar in
			// case 0.
			final ShareHelper shareHelper = new ShareHelper(this.activity, 12, position);
			switch (position) {
			case 0:
				// Only this case shows the progress bar; every non-zero result hides it again,
				// while result 0 leaves it visible.
				this.activity.shareProgressBar.setVisibility(View.VISIBLE);
				shareHelper.setShareType();
				final int res = shareHelper.sendWeixinShare(
						this.activity.getString(R.string.share_app),
						this.activity.getString(R.string.share_app_summary),
						AppConfig.getMobileGameServerUrl(this.activity) + this.activity.getString(R.string.share_wybb_url),
						BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.about_us_app_logo));
				// Result 1 shows the cannot-share-to-friends toast, 2 the not-installed toast, and
				// any other non-zero value the generic failure toast naming Weixin.
				if (res == 1)
				{
					ToolUtil.showToast(
							this.activity,
							this.activity.getString(R.string.share_can_not_share_weixin_friends));
					this.activity.shareProgressBar.setVisibility(View.GONE);
				} else if (res == 2)
				{
					ToolUtil.showToast(
							this.activity,
							this.activity.getString(R.string.share_un_install_app));
					this.activity.shareProgressBar.setVisibility(View.GONE);
				} else if (res != 0) {
					ToolUtil
							.showToast(this.activity,
									this.activity
											.getString(
													R.string.share_failed,
													this.activity
															.getString(R.string.share_weixin)));
					this.activity.shareProgressBar.setVisibility(View.GONE);
				}
				break;
			case 1:
				// Unlike case 0, the progress bar is not shown first, though each failure branch
				// still hides it.
				shareHelper.setShareType();
				final int result = shareHelper.sendWeixinShare(
						this.activity.getString(R.string.share_app),
						this.activity.getString(R.string.share_app_summary),
						AppConfig.getMobileGameServerUrl(this.activity) + this.activity.getString(R.string.share_wybb_url),
						BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.about_us_app_logo));
				if (result == 1)
				{
					ToolUtil.showToast(
							this.activity,
							this.activity.getString(R.string.share_can_not_share_weixin_friends));
					this.activity.shareProgressBar.setVisibility(View.GONE);
				} else if (result == 2)
				{
					ToolUtil.showToast(
							this.activity,
							this.activity.getString(R.string.share_un_install_app));
					this.activity.shareProgressBar.setVisibility(View.GONE);
				} else if (result != 0)
				{
					ToolUtil
							.showToast(this.activity,
									this.activity
											.getString(
													R.string.share_failed,
													this.activity
															.getString(R.string.share_weixin)));
					this.activity.shareProgressBar.setVisibility(View.GONE);
				}
				break;
			case 2:
				// With no stored Sina info the account is treated as not authorised, so OAuth
				// starts instead of the share screen.
				if (TokenStore.getSinaInfo(this.activity) == null) {
					ShareHelper.startSinaOAuth(this.activity);
				} else {
					SettingActivity.openShareActivity(this.activity, position);
				}
				break;
			case 3:
				if (TokenStore.getTencentInfo(this.activity) == null)
					ShareHelper.startTencentOAuth(this.activity,
							shareHelper.getTencentAuth());
				else
					SettingActivity.openShareActivity(this.activity, position);
				break;
			case 4:
				// When the shared Renren client's b() returns false, a client is created before
				// the OAuth flow starts.
				if (ShareHelper.getRennClient().b() == true)
					SettingActivity.openShareActivity(this.activity, position);
				else {
					ShareHelper.createRennClient(this.activity);
					ShareHelper.startRennOAuth(this.activity);
				}
				break;
			}
		} else {
			// Without a network no branch runs; the options dialog stays open and only this toast
			// appears.
			ToolUtil.showToast(this.activity,
					this.activity.getString(R.string.global_cant_link_network_text));
		}
	}
}

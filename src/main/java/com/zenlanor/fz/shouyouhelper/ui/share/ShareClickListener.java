/*
 * Sends the share when the title bar's custom button is tapped. It builds a title, text, link and
 * image URL from ShareActivity's fields according to the share type, then posts through the
 * channel picked by shareChannel. It finishes the activity at once, without waiting for the post
 * to complete.
 */
package com.zenlanor.fz.shouyouhelper.ui.share;

import android.view.View;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.ShareInfo;
import com.zenlanor.fz.shouyouhelper.lib.InviteListener;
import com.zenlanor.fz.shouyouhelper.lib.sina.exception.SinaStatusRequest;
import com.zenlanor.fz.shouyouhelper.api.TokenStore;
import com.zenlanor.fz.shouyouhelper.util.ShareHelper;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.HashMap;

final class ShareClickListener implements View.OnClickListener
{
	final ShareActivity activity;

	ShareClickListener(ShareActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void onClick(View view)
	{
		String title = "";
		String shareText = "";
		String url = "";
		String imageUrl = "";
		String prefixContent = "";

		// prefixContent is always empty at this point, so the editor text plus a space always
		// becomes the prefix.
		if (prefixContent.trim().length() == 0)
		{
			prefixContent = activity.viewHolder.contentEdit.getText().toString() + " ";
		}

		if (activity.shareType == 11)
		{
			title = activity.getString(R.string.share_wybb_news);
			url = activity.shareUrl;
			// For Renren, shareText leaves out the typed text. The trimmed text is passed to
			// shareToRenn as its own argument.
			if (activity.shareChannel == 4)
			{
				shareText = activity.shareTitle + " " + url + " " + activity.getString(R.string.share_app_summary2)
						+ AppConfig.getMobileGameServerUrl(activity) + activity.getString(R.string.share_wybb_url);
			}
			else
			{
				// Sina and Tencent get the typed text in front of the fixed news text built in
				// ShareActivity.
				shareText = prefixContent + activity.newsContent;
			}
			imageUrl = activity.shareImageUrl;
		}
		else
			if (activity.shareType == 12)
		{
			title = activity.getString(R.string.share_app2);
			// Apps share the site link and the server logo rather than the intent's url and image.
			url = AppConfig.getMobileGameServerUrl(activity) + activity.getString(R.string.share_wybb_url);
			if (activity.shareChannel == 4)
			{
				shareText = activity.getString(R.string.share_app_summary);
			}
			else
			{
				shareText = prefixContent + activity.appContent;
			}
			imageUrl = AppConfig.getMobileGameServerUrl(activity) + activity.getString(R.string.share_wybb_web_logo);
		}

		// request api
		ShareHelper shareHelper = new ShareHelper(activity, activity.shareType, activity.shareChannel);
		ToolUtil.showToast(activity, activity.getString(R.string.share_publishing_share_content));
		switch (activity.shareChannel)
		{
			case 2:
				// Requires a stored Sina record, whose md5 field is used as the access token. The
				// status gets the Sina suffix that ShareActivity counted against the length limit.
				ShareInfo shareInfo = TokenStore.getSinaInfo(activity);
				Oauth2AccessToken oauth2 = new Oauth2AccessToken();
				oauth2.setToken(shareInfo.getMd5());
				SinaStatusRequest status = new SinaStatusRequest(oauth2);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("status", shareText + activity.getString(R.string.share_sina_wybb));
				params.put("url", imageUrl);
				status.request(params, new InviteListener(activity));
				break;
			case 3:
				activity.viewHolder.progressBar.setVisibility(View.VISIBLE);
				shareHelper.shareToTencent(activity, activity.weiboToken, shareText, imageUrl);
				break;
			case 4:
				shareHelper.shareToRenn(activity, title, activity.viewHolder.contentEdit.getText().toString().trim(),
						shareText, url, imageUrl);
				break;
			default:
				break;
		}
		// The activity closes whatever the channel, including unknown channels that send nothing.
		activity.finish();
	}
}

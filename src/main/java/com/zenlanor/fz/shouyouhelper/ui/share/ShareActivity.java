/*
 * Lets the user write a message for sharing a news item (share_type 11) or the app (share_type 12)
 * to the channel in share_channel; channels 2, 3 and 4 show the Sina, Tencent and Renren icons.
 * onCreate reads the intent, builds the fixed news and app texts, shows the preview image and caps
 * the editor length per channel. The send button's ShareClickListener then reads the fields set
 * here. onResponse fills in the image once it loads, and onActivityResult stores a Tencent Weibo
 * token or hands other results to tencentAuth.
 */
package com.zenlanor.fz.shouyouhelper.ui.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.ShareInfo;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.ui.ACommonActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;
import com.zenlanor.fz.shouyouhelper.api.TokenStore;
import com.zenlanor.fz.shouyouhelper.api.image.ImageLoader;
import com.zenlanor.fz.shouyouhelper.util.ShareHelper;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;

public class ShareActivity extends ACommonActivity implements ResponseCallback
{
	ShareViewHolder viewHolder;

	/**
	 * Both default to -1 when the extra is missing, which matches no branch, so neither the status
	 * text nor a length filter is set.
	 */
	int	shareType;
	int	shareChannel;
	String	shareTitle;
	String	shareUrl;
	String	shareImageUrl;

	private com.tencent.tauth.d	tencentAuth;
	com.tencent.weibo.f.a_2	weiboToken; // 腾讯微博的凭证

	// 新闻和应用的分享内容
	String	newsContent;
	String	appContent;

	/**
	 * Defaults that the channel branches of onCreate overwrite for Sina and Tencent; renrenLimit
	 * is used as it stands.
	 */
	int sinaLimit = 140;
	int		tencentLimit = 140;
	int		renrenLimit = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_frame);

		shareType = getIntent().getIntExtra("share_type", -1);
		shareChannel = getIntent().getIntExtra("share_channel", -1);
		shareTitle = getIntent().getStringExtra("share_title");
		shareUrl = getIntent().getStringExtra("share_url");
		shareImageUrl = getIntent().getStringExtra("share_image_url");

		// view初始化
		viewHolder = new ShareViewHolder(this);

		viewHolder.progressBar = (ProgressBar) findViewById(R.id.share_bar);
		viewHolder.contentEdit = (EditText) findViewById(R.id.share_content_edit);
		viewHolder.lengthText = (TextView) findViewById(R.id.share_textview_editlen);
		viewHolder.titleText = (TextView) findViewById(R.id.share_share_channel);
		viewHolder.imageIcon = (ImageView) findViewById(R.id.share_image);
		viewHolder.statusText = (TextView) findViewById(R.id.share_title);

		// 拼接新闻和应用的分享内容
		newsContent = this.getString(R.string.share_wybb_news) + shareTitle + " " + shareUrl + " " + this.getString(R.string.share_app_summary2)
						+ AppConfig.getMobileGameServerUrl(this) + this.getString(R.string.share_wybb_url) + " ";
		// appContent takes the editor text as it stands during onCreate, before the user types;
		// ShareClickListener puts the typed text in front of it separately.
		appContent = this.getString(R.string.share_app2) + " " + viewHolder.contentEdit.getText().toString() + " " + this.getString(R.string.share_app_summary) + " "
						+ AppConfig.getMobileGameServerUrl(this) + this.getString(R.string.share_wybb_url) + " ";

		TitleView titleView = (TitleView) findViewById(R.id.global_title);
		// Any type other than 11 gets the app title.
		titleView.setTitle(this.getString(shareType == 11 ? R.string.share_news : R.string.share_app));
		titleView.hideGameButton();
		titleView.hideSearchButton();
		titleView.setSettingVisible(false);
		titleView.showBackButton();

		titleView.showCustomButton();
		titleView.setCustomButtonImage(R.drawable.share_send_btn);
		titleView.setCustomButtonListener(new ShareClickListener(this));

		viewHolder.contentEdit.addTextChangedListener(new ContentLengthWatcher(this));

		// build title
		// 如果是新闻
		if (shareType == 11)
		{
			viewHolder.statusText.setText(shareTitle);
		}
		else
		// 如果是应用
		if (shareType == 12)
		{
			viewHolder.statusText.setText(this.getString(R.string.share_app_summary));
			// For apps the intent's share_image_url is replaced by the server's logo path.
			// ShareClickListener uses the same logo.
			shareImageUrl = AppConfig.getMobileGameServerUrl(this) + this.getString(R.string.share_wybb_web_logo);
		}

		ImageLoader imgLoader = new ImageLoader(this);
		// If no bitmap comes back, a placeholder is shown and the image is requested with this
		// activity as callback. onResponse then swaps it in.
		Bitmap bitmap = new ImageLoader(this).getBitmap(shareImageUrl);
		if (null == bitmap)
		{
			viewHolder.imageIcon.setImageResource(R.drawable.default_loading_long_rectangle_icon);
			KeyedTaskMark imageMark = new KeyedTaskMark(shareImageUrl);
			imgLoader.loadImage(imageMark, this);

		}
		else
		{
			viewHolder.imageIcon.setImageBitmap(bitmap);
		}

		// newsText and appText are local copies that gain the channel suffix only for measuring;
		// the fields keep the text without it.
		String newsText = newsContent;
		String	appText = appContent;
		int urlLength = 0;
		// The app text holds only the site's link, not the shared url.
		int appUrlLength = (AppConfig.getMobileGameServerUrl(this) + this.getString(R.string.share_wybb_url)).length();
		switch (shareChannel)
		{
			case 2:
				viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.share_to_sina, 0);
				newsText += this.getString(R.string.share_sina_wybb);

				// urlLength is the length of the URL parts, which are left out of the count. Limit =
				// 140 − (fixed text − urlLength) − 20. With newsText at 90 chars and urlLength at 40,
				// that is 140 − 50 − 20 = 70 characters for the user.
				urlLength = (shareUrl + AppConfig.getMobileGameServerUrl(this) + this.getString(R.string.share_wybb_url)).length();
				appText += this.getString(R.string.share_sina_wybb);

				// Types other than 11 and 12 leave sinaLimit at 140.
				if (shareType == 11)
					sinaLimit = 140 - (newsText.length() - urlLength) - 20;
				else if (shareType == 12)
									sinaLimit = 140 - (appText.length() - appUrlLength) - 20;

				viewHolder.contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(sinaLimit) });
				viewHolder.lengthText.setText(this.getString(R.string.share_content_length, sinaLimit));
				break;
			case 3:
				viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.share_to_tencent, 0);
				newsText = newsText + this.getString(R.string.share_tencent_wybb);
				appText += this.getString(R.string.share_tencent_wybb);

				// Tencent counts the same way as Sina but reserves 22 characters, so newsText at
				// 90 and urlLength at 40 give 140 − 50 − 22 = 68.
				urlLength = (shareUrl + AppConfig.getMobileGameServerUrl(this) + this.getString(R.string.share_wybb_url)).length();

				if (shareType == 11)
					tencentLimit = 140 - (newsText.length() - urlLength) - 22;
				else if (shareType == 12)
										tencentLimit = 140 - (appText.length() - appUrlLength) - 22;

				viewHolder.contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(tencentLimit) });
				viewHolder.lengthText.setText(this.getString(R.string.share_content_length, tencentLimit));
				break;

			// Renren text is not measured; the editor is capped at a flat 200 characters.
			case 4:
				viewHolder.contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(renrenLimit) });
				viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.share_to_renren, 0);
				viewHolder.lengthText.setText(this.getString(R.string.share_content_length, renrenLimit));
				break;
			// Unknown channels add no length filter, icon or length text.
			default:
				break;
		}
		this.tencentAuth = com.tencent.tauth.d.a("YOUR_QQ_APP_ID", this);
		// weiboToken starts from ShareHelper and is replaced by the one returned in
		// onActivityResult.
		this.weiboToken = ShareHelper.createTencentAuth();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The progress bar shown when a Tencent post starts is hidden whenever the activity
		// pauses.
		viewHolder.progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void onResponse(TaskMark taskMark, Object result, RequestError error, Exception exception)
	{
		// Only a KeyedTaskMark whose status is 0 and whose result is a Bitmap updates the preview;
		// any other response is dropped.
		if (taskMark instanceof KeyedTaskMark && taskMark.getTaskStatus() == 0)
		{
			if (result instanceof Bitmap)
			{
				viewHolder.imageIcon.setImageBitmap((Bitmap) result);
			}
		}
		else
		{
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request 20004 with result code 2 is read here. Other result codes for that request
		// are ignored, and other request codes go to tencentAuth.
		if (requestCode == 20004)
		{
			Bundle bundle = null;
			if (resultCode == 2)
			{
				bundle = data.getExtras();
				// Requires data carrying a serializable oauth extra.
				this.weiboToken = (com.tencent.weibo.f.a_2) bundle.getSerializable("oauth");

				switch (weiboToken.c())
				{
					// Only a c() value of 0 shows the success toast and stores the token; other
					// values leave TokenStore unchanged.
					case 0:
						ToolUtil.showToast(getApplicationContext(), this.getString(R.string.share_auth_success));

						ShareInfo info = new ShareInfo();
						info.setMd5(weiboToken.h());
						// endTime must parse as a long or Long.parseLong throws; startTime is
						// stored in milliseconds here, while the Renren client stores seconds.
						info.setEndTime(Long.parseLong(weiboToken.i()));
						info.setStartTime(System.currentTimeMillis());
						info.setAppName(weiboToken.d());
						info.setAppVersion(weiboToken.a());
						info.setIconUrl(weiboToken.b());
						info.setDownloadUrl(weiboToken.g());
						TokenStore.saveTencentInfo(this, info);
						break;
					default:
						break;
				}
			}
		}
		else
		{
			this.tencentAuth.a(requestCode, resultCode, data);
		}
	}
}

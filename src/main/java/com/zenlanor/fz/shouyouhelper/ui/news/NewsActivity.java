/*
 * Shows one news item in a NewsFragment and shares it to channels 0 to 4. onCreate reads the news
 * fields from the launching intent and creates the image loader and the share SDK objects. The
 * share button opens a dialog whose grid clicks go to NewsActivityItemClickListener, and shareTo
 * dispatches on the chosen channel. Channels 0 and 1 send a Weixin share with the news bitmap;
 * when the bitmap must be loaded first, the share finishes in onResponse(TaskMark...). Channels 2
 * to 4 open ShareActivity, and when no token is stored they authorize first, with the result
 * arriving in onActivityResult.
 */
package com.zenlanor.fz.shouyouhelper.ui.news;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.TokenStore;
import com.zenlanor.fz.shouyouhelper.api.image.ImageLoader;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.model.ShareInfo;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.MixedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.AFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.share.ShareActivity;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.zenlanor.fz.shouyouhelper.util.DialogFactory;
import com.zenlanor.fz.shouyouhelper.util.ShareHelper;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.NetworkHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class NewsActivity extends AFragmentActivity implements
		View.OnClickListener, ResponseCallback, IWeiboHandler.Response {

	private IWeiboShareAPI weiboApi = null;
	int newsId;
	String newsTitle;
	private String newsUrl;
	String newsSummary;
	String newsPic;
	private String commentId;
	private int gameDetailId;
	ProgressBar progressBar;
	Dialog shareDialog;
	/**
	 * A bitmap this loader fetches for a share comes back to this activity through
	 * onResponse(TaskMark...).
	 */
	ImageLoader bitmapCache;
	private IWXAPI weixinApi;
	/**
	 * Replaced on each shareTo. onResponse reads its platform, so a loaded bitmap only leads to a
	 * share after shareTo has run.
	 */
	ShareHelper shareHelper;

	/**
	 * With id 42 this gives <server>/news/newsdetail?width=W&is_share=1&id=42, where W is
	 * ToolUtil.toDip of the screen width.
	 */
	private String buildShareUrl(int id) {
		StringBuilder sb = new StringBuilder();
		sb.append(AppConfig.getMobileGameServerUrl(this)).append("/news/newsdetail");
		sb.append("?width=").append(ToolUtil.toDip(ToolUtil.getScreenWidth(this), true));
		sb.append("&is_share=1&");
		sb.append("id=").append(id);
		return sb.toString();
	}

	private void launchShareActivity(int platform, String title, String content, String imageUrl) {
		// share_type 11 matches the type shareTo gives ShareHelper; the content argument carries
		// the URL from buildShareUrl and is sent as share_url.
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("share_type", 11);
		intent.putExtra("share_channel", platform);
		intent.putExtra("share_title", title);
		intent.putExtra("share_url", content);
		intent.putExtra("share_image_url", imageUrl);
		startActivity(intent);
	}

	// Shares the news item to the chosen channel from the share dialog.
	static void shareTo(NewsActivity activity, int channel) {
		// Without a network, only a toast is shown and the dialog stays open.
		if (NetworkHelper.isNetworkAvailable(activity)) {
			activity.shareDialog.dismiss();
			// A new helper for each share records the channel, which onResponse later checks with
			// getPlatform.
			activity.shareHelper = new ShareHelper(activity, 11, channel);
			switch (channel) {
			// Channels 0 and 1 need the news bitmap. If it is cached and not recycled, the share
			// is sent now. Otherwise it is loaded and onResponse sends it. The progress bar stays
			// visible after a result of 0 until onPause hides it.
			case 0:
			case 1: {
				activity.progressBar.setVisibility(View.VISIBLE);
				Bitmap bitmap = activity.bitmapCache.getBitmap(activity.newsPic);
				if (bitmap != null && !bitmap.isRecycled()) {
					int weixinResult = activity.shareHelper.sendWeixinShare(activity.newsTitle, activity.newsSummary,
							activity.buildShareUrl(activity.newsId), bitmap);
					if (weixinResult == 1) {
						ToolUtil.showToast(activity, activity.getString(R.string.share_can_not_share_weixin_friends));
						activity.progressBar.setVisibility(View.GONE);
					} else if (weixinResult == 2) {
						ToolUtil.showToast(activity, activity.getString(R.string.share_un_install_app));
						activity.progressBar.setVisibility(View.GONE);
					} else if (weixinResult != 0) {
						ToolUtil.showToast(activity, activity.getString(R.string.share_failed,
								activity.getString(R.string.share_weixin)));
						activity.progressBar.setVisibility(View.GONE);
					}
					break;
				}
				activity.bitmapCache.loadImage(new KeyedTaskMark(activity.newsPic), activity);
				break;
			}
			case 2:
				// With a valid Sina token the share opens at once. Otherwise authorization runs,
				// and onActivityResult launches channel 2 when request code 20007 returns
				// RESULT_OK.
				if (ShareHelper.getSinaToken().isValid()) {
					activity.launchShareActivity(channel, activity.newsTitle, activity.buildShareUrl(activity.newsId), activity.newsPic);
					break;
				}
				ShareHelper.authorizeSina(activity);
				break;
			case 3:
				// When TokenStore has no Tencent info, authorization starts; onActivityResult
				// saves the returned info under request code 20004 and then launches channel 3.
				if (TokenStore.getTencentInfo(activity) == null) {
					ShareHelper.authorizeTencentWeibo(activity, activity.shareHelper.getTencentListener());
					break;
				}
				activity.launchShareActivity(channel, activity.newsTitle, activity.buildShareUrl(activity.newsId), activity.newsPic);
				break;
			case 4:
				// Without a stored Renren token, authorization runs first. onActivityResult launches
				// the share when it succeeds.
				if (TokenStore.getRenrenInfo(activity) == null) {
					ShareHelper.startRennOAuth(activity);
					break;
				}
				activity.launchShareActivity(channel, activity.newsTitle, activity.buildShareUrl(activity.newsId), activity.newsPic);
				break;
			default:
				break;
			}
		} else {
			ToolUtil.showToast(activity, activity.getString(R.string.global_cant_link_network_text));
		}
	}

	/**
	 * Only a successful KeyedTaskMark load that yields a Bitmap is used, and only while the
	 * current share is on channel 0 or 1; every other response is ignored.
	 */
	@Override
	public void onResponse(TaskMark task, Object result, RequestError error, Exception e) {
		// weixin
		if (task instanceof KeyedTaskMark && task.getTaskStatus() == 0
				&& result != null && result instanceof Bitmap) {
			if (shareHelper.getPlatform() == 0
					|| shareHelper.getPlatform() == 1) {
				int weixinResult = shareHelper.sendWeixinShare(newsTitle, newsSummary,
						buildShareUrl(newsId), (Bitmap) result);
				// Results 1 and 2 get the same toasts as in shareTo; the progress bar is left for
				// onPause to hide.
				if (weixinResult == 0) {
					return;
				} else if (weixinResult == 1) {
					ToolUtil.showToast(this, getString(R.string.share_can_not_share_weixin_friends));
					return;
				} else if (weixinResult == 2) {
					ToolUtil.showToast(this, getString(R.string.share_un_install_app));
					return;
				}
			}
		}
	}

	@Override
	protected final ACommonFragment createFragment() {
		// The fragment's task carries the news id, game id and comment id read from the intent.
		NewsFragment newsFragment = new NewsFragment(this);
		newsFragment.bindTask(new MixedTaskMark(newsId, gameDetailId, commentId));
		return newsFragment;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 20004) {
			// Result code 2 marks a completed authorization. The returned values are saved with
			// TokenStore.saveTencentInfo so that shareTo's channel 3 finds them next time.
			// Long.parseLong throws NumberFormatException if the end time text is not a number.
			if (resultCode == 2) {
				Bundle bundle = data.getExtras();
				com.tencent.weibo.f.a_2 auth = (com.tencent.weibo.f.a_2) bundle.getSerializable("oauth");
				if (auth.c() == 0) {
					ShareInfo shareInfo = new ShareInfo();
					shareInfo.setMd5(auth.h());
					shareInfo.setEndTime(Long.parseLong(auth.i()));
					// The start time is the moment of saving, in milliseconds since the epoch.
					shareInfo.setStartTime(System.currentTimeMillis());
					shareInfo.setAppName(auth.d());
					shareInfo.setAppVersion(auth.a());
					shareInfo.setIconUrl(auth.b());
					shareInfo.setDownloadUrl(auth.g());
					TokenStore.saveTencentInfo(this, shareInfo);
					ToolUtil.showToast(getApplicationContext(), getString(R.string.share_auth_success));
					launchShareActivity(3, newsTitle, buildShareUrl(newsId), newsPic);
				}
			} else {
				ToolUtil.showToast(getApplicationContext(), getString(R.string.share_auth_failed));
			}
		} else if (requestCode == 1) {
			// Request code 1 completes the authorization started by shareTo's channel 4; only
			// RESULT_OK launches the share.
			if (resultCode == RESULT_OK) {
				ToolUtil.showToast(getApplicationContext(), getString(R.string.share_auth_success));
				launchShareActivity(4, newsTitle, buildShareUrl(newsId), newsPic);
			} else {
				ToolUtil.showToast(getApplicationContext(), getString(R.string.share_auth_failed));
			}
		} else if (requestCode == 20007) {
			if (resultCode == RESULT_OK) {
				ToolUtil.showToast(getApplicationContext(), getString(R.string.share_auth_success));
				launchShareActivity(2, newsTitle, buildShareUrl(newsId), newsPic);
			} else {
				ToolUtil.showToast(getApplicationContext(), getString(R.string.share_auth_failed));
			}
		} else {
			com.tencent.tauth.d tencentApi = com.tencent.tauth.d.a("YOUR_QQ_APP_ID", this);
			tencentApi.a(requestCode, resultCode, data);
		}
		// Runs for every request code, after the branches above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.share_btn:
			// A new dialog is built on each press and kept in shareDialog, which shareTo
			// dismisses.
			shareDialog = DialogFactory.createShareDialog(this);
			GridView gridview = (GridView) shareDialog.findViewById(R.id.share_type_gridview);
			gridview.setOnItemClickListener(new NewsActivityItemClickListener(this));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing int extras default to 0 and missing string extras to null.
		gameDetailId = getIntent().getIntExtra("game_detail_id", 0);
		newsId = getIntent().getIntExtra("news_id", 0);
		newsPic = getIntent().getStringExtra("news_pic");
		commentId = getIntent().getStringExtra("comment_id");
		newsTitle = getIntent().getStringExtra("news_title");
		newsUrl = getIntent().getStringExtra("news_url");
		newsSummary = getIntent().getStringExtra("news_summary");
		setContentView(R.layout.news_detail_frame);
		bitmapCache = new ImageLoader(this);
		weixinApi = ShareHelper.createWxApi(this);
		weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// The Weibo response carried by the intent is only handled when the activity is recreated
		// with saved state.
		if (savedInstanceState != null) {
			weiboApi.handleWeiboResponse(getIntent(), this);
		}
		progressBar = (ProgressBar) findViewById(R.id.share_bar);
		findViewById(R.id.share_btn).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hiding the bar on every pause keeps it from staying up after the activity loses the
		// foreground, for example to a share target.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// errCode 0, 1 and 2 each format share_success_to with share_sina, share_canceled or
		// share_failed; other codes show nothing.
		switch (baseResp.errCode) {
		case 0:
			ToolUtil.showToast(
					this,
					getString(R.string.share_success_to,
							getString(R.string.share_sina)));
			break;
		case 1:
			ToolUtil.showToast(this,
					getString(R.string.share_success_to,
							getString(R.string.share_canceled)));
			break;
		case 2:
			ToolUtil.showToast(this,
					getString(R.string.share_success_to,
							getString(R.string.share_failed)));
			break;
		default:
			break;
		}
	}
}

/*
 * Shows one news article in a list view whose header is a WebView with the article page, whose
 * rows are the article's comments, and whose bottom overlay shows either a related topic image or
 * the related game with a download button. A MixedTaskMark arriving in onTaskCreated starts the
 * comment request and, when a news id exists, the topic request; in this class the game request is
 * sent only after the topic request yields no topic. Every response comes back through onResponse
 * and is told apart by mark type or identity. Page-load results arrive from NewsWebViewClient as
 * delayed messages 100 and 101 for onMessage, and new comments are posted from onActivityResult.
 */
package com.zenlanor.fz.shouyouhelper.ui.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.SettingsStore;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadItem;
import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.model.GameWithRecommends;
import com.zenlanor.fz.shouyouhelper.model.ModelList;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.CountTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.IdTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.MixedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.PackageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.PageState;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.UrlTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.manage.MutilDownloadActivity;
import com.zenlanor.fz.shouyouhelper.ui.topic.TopicActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;
import com.zenlanor.fz.shouyouhelper.ui.widget.OnPageSelectedListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.SpecifyDownloadButton;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends AListViewFragment implements
		View.OnClickListener, OnPageSelectedListener {

	/**
	 * Comment models accumulated across pages; the adapter reads it directly and onResponse
	 * appends each successful page.
	 */
	ArrayList comments = new ArrayList();
	/**
	 * Mark for the comment list; its URL is copied from the current MixedTaskMark, and posting a
	 * comment reuses that URL. onResponse routes its results by the UrlTaskMark type.
	 */
	private UrlTaskMark commentRequest = new UrlTaskMark();
	private WebView webView;
	private View detailHeader;
	private NewsDetailViews bottomViews;
	private GameWithRecommends gameInfo;
	private IdTaskMark gameRequest;
	private int gameId;
	private ModelList topicInfo;
	private CountTaskMark topicRequest;
	/**
	 * Reset to true before each load and cleared by NewsWebViewClient on an error, so the later
	 * finish callback cancels the pending success message instead of posting one.
	 */
	boolean pageLoadOk = true;
	/**
	 * Set once a topic bitmap is displayed; together with gameInfo it decides whether the overlay
	 * may be shown, hidden or animated.
	 */
	private boolean topicImageShown = false;
	private boolean commentSent = false;
	/**
	 * Also read by NewsWebViewClient to decide whether tapped pictures open the viewer.
	 */
	SettingsStore settings;

	public NewsFragment(Context context) {
		super(context);
		settings = new SettingsStore(context);
	}

	/**
	 * Prepares the header WebView and loads the article for newsId; e.g. id 42 and a dip width of
	 * 360 give ".../news/newsdetail?id=42&width=360&iosgallery=1", with "&lazy=1" added when the
	 * pictures setting is off.
	 */
	private void loadDetailPage(WebView webview, int newsId) {
		// Reset first so an error from a previous load cannot suppress this load's success
		// message.
		pageLoadOk = true;
		webview.setWebViewClient(new NewsWebViewClient(this));
		// Clears the cache including disk files, so each load fetches the article again.
		webview.clearCache(true);
		String pageUrl = null;
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.getSettings().setJavaScriptEnabled(true);
		pageUrl = AppConfig.getMobileGameServerUrl(context)
				+ "/news/newsdetail?id=" + newsId + "&width="
				+ ToolUtil.toDip(ToolUtil.getScreenWidth(context), true) + "&iosgallery=1";

		if (!settings.shouldLoadPictures())
			pageUrl += "&lazy=1";
		Logger.logDebug(context, "game_news_url", pageUrl);
		if (pageUrl != null)
			webview.loadUrl(pageUrl);
	}

	// The web view client cannot reach the inherited message helpers directly.
	void postPageFinished() {
		// Sent with a one-second delay; cancelPageFinished can still remove it while it is
		// pending.
		sendDelayed(100, 1000L);
	}

	void cancelPageFinished() {
		removeMessages(100);
	}

	void postPageFailed() {
		sendDelayed(101, 1000L);
	}

	/**
	 * Does nothing until both the game info and the bottom views exist. The icon shows a
	 * placeholder until the bitmap arrives in onResponse.
	 */
	private void bindGameInfo() {
		if (gameInfo != null && bottomViews != null) {
			bottomViews.gameNameView.setText(gameInfo.getGameName());
			bottomViews.gameSizeView.setText(ToolUtil.formatSize(gameInfo
					.getGameSize()));
			bottomViews.gameSizeView.setVisibility(View.VISIBLE);
			// Hides the topic image, so the overlay shows the game layout.
			bottomViews.topicImage.setVisibility(View.GONE);
			Bitmap bm = api.getBitmap(gameInfo.getPic());
			if (bm == null) {
				bottomViews.gameIcon
						.setImageResource(R.drawable.default_loading_icon);
				// The key is the picture URL; onResponse compares keys with the topic picture to
				// tell a topic bitmap from this icon.
				api.loadImage(new KeyedTaskMark(
						gameInfo.getPic()), this);
			} else {
				bottomViews.gameIcon.setImageBitmap(bm);
			}
		}
	}

	/**
	 * On a cache miss this only requests the bitmap. onResponse sets the image and calls this
	 * method again. It assumes bottomViews already exists.
	 */
	private void bindTopicImage() {
		if (topicInfo != null) {
			Bitmap bm = api.getBitmap(topicInfo.getPic());
			if (bm == null) {
				api.loadImage(new KeyedTaskMark(
						topicInfo.getPic()), this);
			} else {
				// Switches the overlay to topic mode: the game layout is hidden and the topic
				// image and overlay are shown.
				bottomViews.topicImage.setImageBitmap(bm);
				bottomViews.gameLayout.setVisibility(View.GONE);
				bottomViews.topicImage.setVisibility(View.VISIBLE);
				bottomOverlay.setVisibility(View.VISIBLE);
				topicImageShown = true;
			}
		}
	}

	/**
	 * Chooses the DownloadInfo stored as the download button's tag, which onClick later reads to
	 * pick an action. With no servers the state is 10. With exactly one server and one stored
	 * download, that stored record is reused. Otherwise a fresh info starts at 0 and, for
	 * single-server games only, becomes 8 when an install is pending (checked first) or 5 when
	 * installed. E.g. one server, no stored downloads and one installed record gives state 5.
	 */
	private void bindDownloadButton() {
		if (bottomViews != null && gameInfo != null) {
			CyouApplication app = (CyouApplication) getActivity()
					.getApplicationContext();
			DownloadInfo downloadInfo = null;
			// Stored downloads for this game id; its size matters only in the one-server case.
			List downloads = app.getDownloadStore()
					.listByGameId(gameInfo.getGameId());
			if (gameInfo.getServerCount() == 0) {
				downloadInfo = new DownloadInfo();
				downloadInfo.setState(10);
			} else {
				if (gameInfo.getServerCount() == 1 && downloads.size() == 1) {
					downloadInfo = (DownloadInfo) downloads.get(0);
				} else {
					downloadInfo = new DownloadInfo();
					downloadInfo.setState(0);
					List records = app.getAppInfoCache().findInstalled(
							gameInfo.getGameId());
					List pendingRecords = app.getAppInfoCache()
							.findInstalling(gameInfo.getGameId());
					if (pendingRecords.size() != 0 && gameInfo.getServerCount() == 1) {
						downloadInfo.setState(8);
					} else if (records.size() != 0 && gameInfo.getServerCount() == 1) {
						downloadInfo.setState(5);
					}
				}
			}
			bottomViews.downloadButton.setTag(downloadInfo);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.global_title_button_custom:

			break;
		case R.id.news_game_layout:
			if (gameInfo != null) {
				// Opens the game's detail screen by id and name; the flags reuse a detail activity
				// already on top instead of stacking a copy.
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				Bundle options = new Bundle();
				options.putInt("game_detail_id", gameInfo.getGameId());
				options.putString("game_detail_name", gameInfo.getGameName());
				intent.putExtras(options);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				getActivity().startActivity(intent);
			}
			break;
		case R.id.news_game_download_btn:
			// The tag is the object bindDownloadButton stored and is read before any check.
			DownloadItem tag = (DownloadItem) view.getTag();
			// A game without servers or without a package name cannot be downloaded, so only a
			// toast appears.
			if (gameInfo.getServerCount() == 0
					|| gameInfo.getPackageName() == null
					|| gameInfo.getPackageName().length() == 0) {
				ToolUtil.showToast(context, getString(R.string.download_no_client));
				return;
			}
			// Multi-server games go to a chooser screen keyed by game id; single-server games act
			// on the button's stored state.
			if (gameInfo.getServerCount() > 1) {
				Intent intent = new Intent(getActivity(), MutilDownloadActivity.class);
				intent.putExtra("game_download_gameid", gameInfo.getGameId());
				getActivity().startActivity(intent);

			} else {
				CyouApplication app = (CyouApplication) getActivity()
						.getApplicationContext();
				List installed = app.getAppInfoCache().findInstalled(
						gameInfo.getGameId());
				List installing = app.getAppInfoCache().findInstalling(
						gameInfo.getGameId());
				DownloadInfo downloadInfo = (DownloadInfo) tag;
				// States map to actions: 5 launches the first installed package, 0 starts a new
				// download built from gameInfo, 8 restarts the first installing record, 1, 2 and 9
				// stop, 4 resumes, 3 installs the saved file and 6 only shows a toast; other
				// states do nothing.
				switch (downloadInfo.getState()) {
				default:
					break;

				case 5:
					if (installed.size() > 0) {
						// The launch is skipped when the first installed record or its package
						// name is missing or empty.
						GameBrief brief = (GameBrief) installed.get(0);
						if (brief == null || brief.getPackageName() == null
								|| brief.getPackageName().length() <= 0)
							break;
						ToolUtil.launchApp(app,
								brief.getPackageName());
					}
					break;

				case 0:
					// Copies every field the download needs from gameInfo; the server id goes in
					// as the extra.
					GameBrief gameDownload = new GameBrief();
					gameDownload.setGameId(gameInfo.getGameId());
					gameDownload.setGameName(gameInfo.getGameName());
					gameDownload.setPackageName(gameInfo.getPackageName());
					gameDownload.setPackageUrl(gameInfo.getPackageUrl());
					gameDownload.setGameSize(gameInfo.getGameSize());
					gameDownload.setVersion(gameInfo.getVersion());
					gameDownload.setVersionCode(gameInfo.getVersionCode());
					gameDownload.setPic(gameInfo.getPic());
					gameDownload.setExtra(gameInfo.getServerId());
					app.startDownload(gameDownload);
					break;

				case 8:
					if (installing.size() > 0)
						app.startDownload((GameBrief) installing.get(0));
					break;

				case 1:
				case 2:
				case 9:
					app.stopDownload(downloadInfo.getId());
					break;

				case 4:
					app.resumeDownload(downloadInfo.getId());
					break;

				case 3:
					ToolUtil.installApk(app, new File(downloadInfo.getSavePath()));
					break;
				case 6:
					ToolUtil.showToast(
							app,
							String.format(
									context.getResources().getString(
											R.string.auto_install_doing),
									downloadInfo.getGameName()));
					break;
				}
			}
			break;
		case R.id.news_topic_image:
			// Opens the topic screen only once topic info has arrived.
			if (topicInfo != null) {
				Intent intent = new Intent(getActivity(),
						TopicActivity.class);
				intent.putExtra("game_topic_id", topicInfo.getId());
				getActivity().startActivity(intent);
			}

			break;
		default:
			// Any other view's click goes to the base fragment.
			super.onClick(view);
		}
	}

	@Override
	protected final void configureListView(ListView listview) {
		super.configureListView(listview);
		listview.setScrollingCacheEnabled(false);
	}

	@Override
	protected final ListView createListView(Context context) {
		// Registers this fragment for the list's state-change, scroll and page-selected callbacks.
		DropDownUpListView listview = new DropDownUpListView(context);
		listview.setOnStateChangeListener(this);
		listview.setOnScrollListener(this);
		listview.setOnPageSelectedListener(this);
		return listview;
	}

	@Override
	public final void onTaskCreated(TaskMark mark) {
		super.onTaskCreated(mark);
		if (commentRequest != null) {
			commentRequest.setUrl(((MixedTaskMark) mark).getUrl());
			PageState pagestate = commentRequest.getPageState();
			pagestate.reset();
			DownloadTask downloadCmd = taskLoader.requestCommentList(this, commentRequest,
					pagestate.getNextPage(), pagestate.getPageSize());
			cancelableTasks.add(downloadCmd);
		}
		gameId = ((MixedTaskMark) mark).getGameId();
		if (gameId != 0) {
			gameRequest = new IdTaskMark(gameId);
		}
		if (((MixedTaskMark) mark).getNewsId() != 0) {
			topicRequest = new CountTaskMark(((MixedTaskMark) mark).getNewsId());
			DownloadTask downloadCmd = taskLoader.requestNewsTopic(this, topicRequest);
			cancelableTasks.add(downloadCmd);
		}
	}

	@Override
	protected final void onTaskInit(TaskMark mark) {
		if (mark != null && mark == commentRequest) {
			PageState pagestate = commentRequest.getPageState();
			DownloadTask downloadCmd = taskLoader.requestCommentList(this, commentRequest,
					pagestate.getNextPage(), pagestate.getPageSize());
			cancelableTasks.add(downloadCmd);
		} else if (mark instanceof MixedTaskMark) {
			loadDetailPage(webView, ((MixedTaskMark) currentTask).getNewsId());
			bindGameInfo();
		}
	}

	@Override
	protected final BaseAdapter createAdapter() {
		return new NewsFragment$CommentAdapter(this);
	}

	@Override
	protected final void onListViewCreated(ListView listview) {
		detailHeader = LayoutInflater.from(context).inflate(
				R.layout.news_detail_head, null);
		webView = (WebView) detailHeader.findViewById(R.id.news_webview);
		if (webView != null && (currentTask instanceof MixedTaskMark)) {
			loadDetailPage(webView, ((MixedTaskMark) currentTask).getNewsId());
		}
		listview.addHeaderView(detailHeader);
	}

	@Override
	protected final void onTaskData(TaskMark mark, Object data) {

	}

	@Override
	protected final boolean isEmpty() {
		return currentTask instanceof MixedTaskMark
				&& currentTask.getTaskStatus() != 0;
	}

	@Override
	protected final void onMessageHandled(Message msg) {
		if (gameInfo != null && bottomViews != null
				&& contentView.getWindowToken() != null)
			bindDownloadButton();
	}

	@Override
	protected final void onMessage(Message msg) {
		switch (msg.what) {
		case 200:
			// Hides the bottom overlay only if it has something to show and is not already
			// invisible, so the out animation does not replay.
			if (bottomOverlay != null
					&& (gameInfo != null || topicImageShown)
					&& bottomOverlay.getVisibility() != View.INVISIBLE) {
				bottomOverlay.setVisibility(View.INVISIBLE);
				Animation anim = AnimationUtils.loadAnimation(context,
						R.anim.news_recom_out);
				bottomOverlay.startAnimation(anim);
			}
			if (topOverlay != null && topOverlay.getVisibility() != View.INVISIBLE) {
				topOverlay.setVisibility(View.INVISIBLE);
				Animation anim = AnimationUtils.loadAnimation(context,
						R.anim.news_top_out);
				topOverlay.startAnimation(anim);
			}
			break;

		case 100:
			// The article task is marked done and the state view updated before currentTask
			// switches to the comment request; swapping the order would update the comment task's
			// view instead.
			currentTask.setTaskStatus(0);
			updateStateView(currentTask);
			this.currentTask = commentRequest;
			// Broadcasts the comment flag with action "com.news.commentaction" only while the
			// activity is alive and not finishing.
			if (getActivity() != null && !getActivity().isFinishing()) {
				commentSent = true;
				Intent intent = new Intent("com.news.commentaction");
				intent.putExtra("is_comment", this.commentSent);
				getActivity().sendBroadcast(intent);
			}
			break;
		case 101:
			// Status 2 lets isEmpty report the article as failed.
			currentTask.setTaskStatus(2);
			updateStateView(currentTask);
			break;
		default:
			super.onMessage(msg);
			break;
		}
	}

	@Override
	public final void onResponse(TaskMark taskmark, Object data,
			RequestError error, Exception exception) {
		super.onResponse(taskmark, data, error, exception);
		if ((taskmark instanceof UrlTaskMark)
				&& taskmark.getTaskStatus() == 0) {
			// Data is cast to an ArrayList of comments and appended, so comments grows with each
			// page.
			this.comments.addAll((ArrayList) data);
		    TextView nocomment=(TextView)detailHeader.findViewById(R.id.no_comment_info);
			// With comments the list is refreshed and the no-comment notice hidden; with none the
			// notice is shown with its layout text.
			if (this.comments.size()>0) {
				refreshView();
				nocomment.setVisibility(View.GONE);
			}else
			{
			if(this.comments.size()>0)
			{
				nocomment.setText(R.string.news_load_comment_failed);
				nocomment.setVisibility(View.VISIBLE);
			}
			else
			{
			nocomment.setVisibility(View.VISIBLE);
			}
			}
		} else if ((taskmark instanceof UrlTaskMark)
				&& taskmark.getTaskStatus() == 2) {
			// A failed comment page shows the notice with the failure text.
			TextView nocomment=(TextView)detailHeader.findViewById(R.id.no_comment_info);
			nocomment.setText(R.string.news_load_comment_failed);
			nocomment.setVisibility(View.VISIBLE);
		} else if (taskmark != null && taskmark == gameRequest) {
			if (taskmark.getTaskStatus() == 0) {
				// A null result hides the overlay; a game shows it and binds both the info and the
				// download state.
				this.gameInfo = (GameWithRecommends) data;
				if (gameInfo != null) {
					bottomOverlay.setVisibility(View.VISIBLE);
					bindGameInfo();
					bindDownloadButton();
				} else if (bottomOverlay != null) {
					bottomOverlay.setVisibility(View.GONE);
				}
			} else if (taskmark.getTaskStatus() == 2
					&& bottomOverlay != null) {
				bottomOverlay.setVisibility(View.GONE);
			}

		} else if (taskmark instanceof KeyedTaskMark
				&& taskmark.getTaskStatus() == 0
				&& bottomViews != null && (data instanceof Bitmap)) {
			// A bitmap whose key matches the topic picture fills the topic image; any other bitmap
			// is taken as the game icon.
			if (topicInfo != null
					&& ((KeyedTaskMark) taskmark).getKey() == topicInfo
							.getPic()) {
				bottomViews.topicImage.setImageBitmap((Bitmap) data);
				topicImageShown = true;
				bindTopicImage();
			} else {
				bottomViews.gameIcon.setImageBitmap((Bitmap) data);
			}
		} else if (taskmark instanceof PackageTaskMark) {
			if (taskmark.getTaskStatus() == 0) {
				ToolUtil.showToast(getActivity(), getString(R.string.news_submit_success));
			} else if (taskmark.getTaskStatus() == 2) {
				// The exception's message is preferred over the generic failure text.
				if (exception != null) {
					ToolUtil.showToast(getActivity(), exception.getMessage());
				} else {
					ToolUtil.showToast(getActivity(),
							getResources().getString(R.string.news_submit_failed));
				}
			}
		} else if (taskmark instanceof CountTaskMark) {
			// A missing topic or one with id 0 counts as none: the overlay is hidden and the game
			// introduction is requested instead, so the game fills the overlay only when there is
			// no topic.
			if (taskmark.getTaskStatus() == 0
					&& data != null && ((ModelList) data).getId() != 0) {
				topicInfo = (ModelList) data;
				bindTopicImage();
			} else {
				bottomOverlay.setVisibility(View.GONE);
				if (gameRequest != null) {
					DownloadTask downloadCmd = taskLoader.requestGameIntroduce(this, gameRequest);
					cancelableTasks.add(downloadCmd);
				}
			}
		}
	}

	@Override
	protected final void showContentState() {
		super.showContentState();
	}

	@Override
	public final void onScrolled(int direction) {
		if (bottomOverlay != null
				&& (gameInfo != null || topicImageShown)) {
			if (direction == 1 && bottomOverlay.getVisibility() != View.VISIBLE) {
				bottomOverlay.setVisibility(View.VISIBLE);
				Animation in = AnimationUtils.loadAnimation(context,
						R.anim.news_recom_in);
				bottomOverlay.startAnimation(in);
			} else if (direction == 2
					&& bottomOverlay.getVisibility() != View.INVISIBLE) {
				bottomOverlay.setVisibility(View.INVISIBLE);
				Animation out = AnimationUtils.loadAnimation(context,
						R.anim.news_recom_out);
				bottomOverlay.startAnimation(out);
			}
		}
	}

	@Override
	protected final View createBottomView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.news_detail_bottom, null);

		bottomViews = new NewsDetailViews(this);
		bottomViews.topicImage = (ImageView) view
				.findViewById(R.id.news_topic_image);
		bottomViews.gameLayout = (RelativeLayout) view
				.findViewById(R.id.news_game_layout);
		bottomViews.gameIcon = (ImageView) view
				.findViewById(R.id.news_game_icon);
		bottomViews.downloadButton = (SpecifyDownloadButton) view
				.findViewById(R.id.news_game_download_btn);
		bottomViews.gameNameView = (TextView) view
				.findViewById(R.id.news_game_name);
		bottomViews.gameSizeView = (TextView) view
				.findViewById(R.id.news_game_size);
		bottomViews.gameLayout.setOnClickListener(this);
		bottomViews.downloadButton.setOnClickListener(this);
		bottomViews.topicImage.setOnClickListener(this);
		return view;
	}

	@Override
	protected final void updateStateView(TaskMark mark) {
		super.updateStateView(mark);
		// After the base update, the overlay is hidden whenever neither game nor topic info has
		// arrived.
		if (gameInfo == null && topicInfo == null && bottomOverlay != null)
			bottomOverlay.setVisibility(View.GONE);
	}

	@Override
	protected final View createHeaderView() {
		TitleView titleView = new TitleView(context);
		titleView.setTitle(getString(R.string.news_detail));
		titleView.hideGameButton();
		titleView.hideSearchButton();
		titleView.setSettingVisible(false);
		titleView.showBackButton();
		// The custom button carries the comment icon and opens the comment screen through
		// CommentButtonListener.
		titleView.showCustomButton();
		titleView.setCustomButtonImage(R.drawable.news_comment_btn);
		titleView.setCustomButtonListener(new CommentButtonListener(this));
		return titleView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 20002 is the request code used by CommentButtonListener. The version name carries the
		// article URL, the icon URL carries the device model and the title carries the comment
		// text. The outcome arrives in onResponse as a PackageTaskMark.
		if (requestCode == 20002 && resultCode == Activity.RESULT_OK) {
			if (commentRequest != null) {
				// The extra is read only after RESULT_OK, when the comment screen has supplied
				// data.
				String content = data.getStringExtra("comment_content");
				PackageTaskMark task = new PackageTaskMark();
				task.setVersionName(commentRequest.getUrl());
				task.setIconUrl(Build.MODEL);
				task.setTitle(content);
				taskLoader.postComment(this, task);
			}
		}
	}
}

/*
 * Shows one game's detail tab. It loads a GameWithRecommends for the bound IdTaskMark and fills
 * the text views, the screenshot gallery and the recommendation grid. A single control area
 * downloads, installs, launches or updates the game, or opens the multi-download screen, while a
 * progress panel stops, resumes or cancels a running download. onTaskData stores the result in
 * gameInfo, which every later click and updateControlButton read. Three vote requests (fun, not
 * fun, want) each keep their own IdTaskMark so onResponse can match replies by identity.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.lib.EventTracker;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.model.GameWithRecommends;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.IdTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ALoadableFragment;
import com.zenlanor.fz.shouyouhelper.ui.manage.MutilDownloadActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadProgressBar;
import com.zenlanor.fz.shouyouhelper.ui.widget.HotSlideGallery;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.File;
import java.util.List;

public class GameInfoFragment extends ALoadableFragment implements View.OnTouchListener {
    /**
     * Inflated root of the layout. onTouch uses its parent to control touch interception.
     */
    private View rootView;
    /**
     * Null until createContentView runs, which is why most methods check it before touching views.
     */
    private GameInfoViews viewHolder;
    private DownloadProgressHandler progressHandler;
    /**
     * The latest vote and expect marks. onResponse compares them by reference, and onClick checks
     * their status so repeated taps are dropped.
     */
    private IdTaskMark funRequest;
    private IdTaskMark noFunRequest;
    private IdTaskMark wantRequest;
    /**
     * Null until a successful load for currentTask. isEmpty reports the page as empty while it is
     * null.
     */
    GameWithRecommends gameInfo;
    
    public GameInfoFragment(Context context) {
        super(context);
    }

    @Override
    public final void onResponse(TaskMark taskMark, Object obj, RequestError requestError, Exception exception) {
        // A finished KeyedTaskMark only refreshes an adapter: flag 0 refreshes the recommendation
        // grid and flag 1 the screenshot gallery. Any other flag does nothing. These replies never
        // reach super.onResponse.
        if (taskMark instanceof KeyedTaskMark && taskMark.getTaskStatus() == 0 && viewHolder != null) {
            if (((KeyedTaskMark)taskMark).getFlag() == 0) {
                BaseAdapter adapter = (BaseAdapter) viewHolder.recommendGrid.getAdapter();
                adapter.notifyDataSetChanged();
            } else if (((KeyedTaskMark)taskMark).getFlag() == 1) {
                BaseAdapter adapter = (BaseAdapter) viewHolder.slideGallery.getAdapter();
                adapter.notifyDataSetChanged();
            }
        } else {
            // Vote and expect replies are IdTaskMarks other than currentTask. The page's own load
            // reply skips this block and goes only to the base class.
            if (taskMark != currentTask && taskMark instanceof IdTaskMark) {
                if (taskMark.getTaskStatus() == 2) {
                    // Status 2 shows the exception's message when there is one, and the generic
                    // vote-failure text otherwise.
                    String message = getString(R.string.detail_vote_fail);
                    if (exception != null) {
                        message = exception.getMessage();
                    }
                    ToolUtil.showToast(getActivity(), message);
                } else if (taskMark.getTaskStatus() == 0 && contentView.getWindowToken() != null) {
                    if (taskMark == funRequest) {
                        contentView.findViewById(R.id.detail_game_fun).startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_out));
                        // Shows the loaded score plus one, so 41 becomes 42. gameInfo is not
                        // changed, so a second successful vote still shows 42.
                        viewHolder.funScoreText.setText("" + (gameInfo.getFunScore() + 1L));
                    } else if (taskMark == noFunRequest) {
                        contentView.findViewById(R.id.detail_game_nofun).startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_out));
                        viewHolder.notFunScoreText.setText("" + (gameInfo.getNotFunScore() + 1L));
                    } else if (taskMark == wantRequest) {
                        contentView.findViewById(R.id.detail_game_want).startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_out));
                        // Uses the same plus-one rule for the expect count, formatted through the
                        // detail_expect string.
                        viewHolder.countText.setText(String.format(getString(R.string.detail_expect), gameInfo.getExpectScore() + 1L));
                    }
                }
            }
            // Every reply except a successful KeyedTaskMark with views present reaches the base
            // handler, including vote replies.
            super.onResponse(taskMark, obj, requestError, exception);
        }
    }

    @Override
    protected final View createContentView(Context context) {
        // Inflated with no parent. The holder fields below are filled once and reused by every
        // later update.
        rootView = LayoutInflater.from(context).inflate(R.layout.detail_game_fragment, null);
        viewHolder = new GameInfoViews(this, (byte) 0);
        viewHolder.scrollView = (ScrollView) rootView.findViewById(R.id.detail_scrollview_info);
        viewHolder.slideGallery = (HotSlideGallery) rootView.findViewById(R.id.detail_gallery_info);
        viewHolder.introduceText = (TextView) rootView.findViewById(R.id.detail_game_description);
        viewHolder.operatorText = (TextView) rootView.findViewById(R.id.detail_game_operator);
        viewHolder.categoryText = (TextView) rootView.findViewById(R.id.detail_game_category);
        viewHolder.sizeText = (TextView) rootView.findViewById(R.id.detail_game_size);
        viewHolder.countText = (TextView) rootView.findViewById(R.id.detail_game_value);
        viewHolder.versionText = (TextView) rootView.findViewById(R.id.detail_game_version);
        viewHolder.funScoreText = (TextView) rootView.findViewById(R.id.detail_game_good_value);
        viewHolder.notFunScoreText = (TextView) rootView.findViewById(R.id.detail_game_bad_value);
        viewHolder.recommendGrid = (GridView) rootView.findViewById(R.id.detail_game_recommend);
        viewHolder.funLayout = (RelativeLayout) rootView.findViewById(R.id.fun_button_layout);
        viewHolder.noFunLayout = (RelativeLayout) rootView.findViewById(R.id.nofun_button_layout);
        viewHolder.wantLayout = (RelativeLayout) rootView.findViewById(R.id.detail_want_layout);
        viewHolder.downloadLayout = (RelativeLayout) rootView.findViewById(R.id.detail_download_layout);
        viewHolder.controlLayout = (RelativeLayout) rootView.findViewById(R.id.detail_control_layout);
        viewHolder.controlText = (TextView) rootView.findViewById(R.id.detail_control_text);
        viewHolder.progressLayout = (RelativeLayout) rootView.findViewById(R.id.detail_progress_layout);
        viewHolder.progressBar = (DownloadProgressBar) rootView.findViewById(R.id.download_progress);
        viewHolder.stopResumeButton = (ImageButton) rootView.findViewById(R.id.detail_left_button);
        viewHolder.cancelButton = (ImageButton) rootView.findViewById(R.id.detail_right_button);
        // The gallery gets a touch listener (onTouch) for scroll handling. The vote, control and
        // progress buttons all route to onClick.
        viewHolder.slideGallery.setOnTouchListener(this);
        viewHolder.funLayout.setOnClickListener(this);
        viewHolder.noFunLayout.setOnClickListener(this);
        viewHolder.wantLayout.setOnClickListener(this);
        viewHolder.controlLayout.setOnClickListener(this);
        viewHolder.stopResumeButton.setOnClickListener(this);
        viewHolder.cancelButton.setOnClickListener(this);
        // The grid adapter is set before any data exists. onResponse calls notifyDataSetChanged on
        // it later.
        viewHolder.recommendGrid.setAdapter(new GameRecommendAdapter(this, (byte) 0));
        viewHolder.recommendGrid.setOnItemClickListener(new GameItemClickListener(this));
        // The handler wraps the progress layout, and its first message is queued 800 ms after the
        // view is built.
        progressHandler = new DownloadProgressHandler(viewHolder.progressLayout);
        progressHandler.sendEmptyMessageDelayed(0, 800L);
        return rootView;
    }

    @Override
    protected final void onMessageHandled(Message message) {
        // A null window token means the view is detached, so the refresh is skipped.
        if (contentView.getWindowToken() != null) {
            updateControlButton();
        }
    }

    @Override
    protected final void onTaskInit(TaskMark taskMark) {
        // Only an IdTaskMark starts the introduce request. The task joins cancelableTasks together
        // with the vote tasks.
        if (taskMark instanceof IdTaskMark) {
            IdTaskMark mark = (IdTaskMark) taskMark;
            DownloadTask task = taskLoader.requestGameIntroduce(this, mark);
            cancelableTasks.add(task);
        }
    }
    
    @Override
    protected final void onTaskData(TaskMark taskMark, Object data) {
        // Replies for marks other than currentTask, or with a non-zero status, are ignored, so a
        // stale load cannot overwrite the data.
        if (taskMark == currentTask && taskMark.getTaskStatus() == 0) {
            this.gameInfo = (GameWithRecommends) data;
            if (viewHolder != null && gameInfo != null) {
                // Two tab characters serve as a paragraph indent.
                viewHolder.introduceText.setText("\t\t" + gameInfo.getIntroduce());
                viewHolder.operatorText.setText(String.format(getString(R.string.detail_operator), gameInfo.getDeveloperCompany()));
                viewHolder.categoryText.setText(String.format(getString(R.string.detail_category), gameInfo.getCategoryName()));
                viewHolder.sizeText.setText(String.format(getString(R.string.detail_size), ToolUtil.formatSize(gameInfo.getGameSize())));
                viewHolder.funScoreText.setText(gameInfo.getFunScore() + "");
                viewHolder.notFunScoreText.setText(gameInfo.getNotFunScore() + "");
                String gameVersion = "";
                // A null or empty version shows the no-version string instead.
                if (!(gameInfo.getVersion() == null || "".equals(gameInfo.getVersion()))) {
                    gameVersion = gameInfo.getVersion();
                } else {
                	gameVersion = getResources().getString(R.string.detail_game_no_version);
                }
    			viewHolder.versionText.setText(getResources().getString(R.string.detail_game_version) + " " + gameVersion);
                // With zero servers, the fun/not-fun block is swapped for the want block and the
                // expect count is shown. Otherwise the download count is shown. For example,
                // serverCount 0 with expectScore 7 shows the detail_expect text with 7.
                if (gameInfo.getServerCount() == 0) {
                    contentView.findViewById(R.id.detail_fun_layout).setVisibility(View.GONE);
                    contentView.findViewById(R.id.detail_want_layout).setVisibility(View.VISIBLE);
                    viewHolder.countText.setText(String.format(getString(R.string.detail_expect), gameInfo.getExpectScore()));
                } else {
                    contentView.findViewById(R.id.detail_fun_layout).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.detail_want_layout).setVisibility(View.GONE);
                    viewHolder.countText.setText(String.format(getString(R.string.detail_download), gameInfo.getDownloadCount()));
                }
            }
            // Runs even when the loaded data is null, because updateControlButton returns early in
            // that case.
            updateControlButton();
            if (viewHolder != null) {
                // Unlike the grid, the gallery adapter and click listener are attached only after
                // data arrives.
                viewHolder.slideGallery.setAdapter(new ScreenshotAdapter(this, (byte) 0));
                viewHolder.slideGallery.setOnItemClickListener(new ScreenshotClickListener(this));
            }
            // getActivity is null when the fragment is detached, and the check covers that case
            // before the host title is updated.
            DetailActivity activity = (DetailActivity) getActivity();
            if (activity != null && gameInfo != null) {
                activity.setTitleName(gameInfo.getGameName());
            }
        }
    }

    @Override
    protected final void refreshView() {
        updateControlButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fun_button_layout:
            // A new vote starts only if none exists or the last one ended with status 0 or 2. Any
            // other status means one is still running, so repeated taps are ignored. A fresh mark
            // is used each time so onResponse can tell requests apart.
            if (funRequest == null || funRequest.getTaskStatus() == 0 || funRequest.getTaskStatus() == 2) {
                funRequest = new IdTaskMark(gameInfo.getGameId());
                DownloadTask funTask = taskLoader.setGameFavorite(this, funRequest, true);
                cancelableTasks.add(funTask);
            }
            break;
        case R.id.nofun_button_layout:
            if (noFunRequest == null || noFunRequest.getTaskStatus() == 0 || noFunRequest.getTaskStatus() == 2) {
                noFunRequest = new IdTaskMark(gameInfo.getGameId());
                // The same endpoint as the fun vote, with false selecting a not-fun vote.
                DownloadTask noFunTask = taskLoader.setGameFavorite(this, noFunRequest, false);
                cancelableTasks.add(noFunTask);
            }
            break;
        case R.id.detail_want_layout:
            if (wantRequest == null || wantRequest.getTaskStatus() == 0 || wantRequest.getTaskStatus() == 2) {
                wantRequest = new IdTaskMark(gameInfo.getGameId());
                DownloadTask wantTask = taskLoader.postExpectGame(this, wantRequest);
                cancelableTasks.add(wantTask);
            }
            break;
        case R.id.detail_control_layout:
            // There are three outcomes. Zero servers shows a toast. At most one download record
            // and at most one server leads to a single-package action. Anything else opens
            // MutilDownloadActivity for this game id.
            if (viewHolder != null && gameInfo != null) {
                CyouApplication app = (CyouApplication) getActivity().getApplicationContext();
                List<DownloadInfo> infoList = app.getDownloadStore().listByGameId(gameInfo.getGameId());
                List packList = app.getAppInfoCache().findInstalled(gameInfo.getGameId());
                List updateList = app.getAppInfoCache().findUpdates(gameInfo.getGameId());
                if (gameInfo.getServerCount() == 0) {
                    ToolUtil.showToast(context, getString(R.string.download_no_client));
                } else if (infoList.size() <= 1 && gameInfo.getServerCount() <= 1) {
                    if (infoList.size() != 0) {
                        DownloadInfo old = infoList.get(0);
                        // Record state 3 installs the file at its save path. State 6 only shows a
                        // toast that auto-install is underway. Other states do nothing here,
                        // because the progress panel's buttons handle them.
                        if (old.getState() == 3) {
                            File file = new File(old.getSavePath());
                            ToolUtil.installApk(app, file);
                        } else if (old.getState() == 6) {
                            ToolUtil.showToast(app, String.format(context.getResources().getString(R.string.auto_install_doing), old.getGameName()));
                        }
                    } else {
                        // No download record: launch the game if it is installed and has no update,
                        // otherwise hand a GameBrief built from gameInfo to the application to start the download.
                        if (packList.size() != 0 && updateList.size() == 0) {
                            ToolUtil.launchApp(app, gameInfo.getPackageName());
                        } else {
                            com.zenlanor.fz.shouyouhelper.model.GameBrief brief = new GameBrief();
                            brief.setGameId(gameInfo.getGameId());
                            brief.setGameName(gameInfo.getGameName());
                            brief.setPackageName(gameInfo.getPackageName());
                            brief.setPackageUrl(gameInfo.getPackageUrl());
                            brief.setScoreLevel(gameInfo.getScoreLevel());
                            brief.setGameSize(gameInfo.getGameSize());
                            brief.setVersion(gameInfo.getVersion());
                            brief.setVersionCode(gameInfo.getVersionCode());
                            brief.setPic(gameInfo.getPic());
                            brief.setExtra(gameInfo.getOperatorId());
                            // The click event is tracked before the download is handed to the
                            // application.
                            EventTracker.trackEvent(getActivity(), getString(R.string.td_game_zone_game_download_click), null, null, 0);
                            app.startDownload(brief);
                        }
                    }
                } else {
                    // For example, two servers, or two records for one server, reach this branch.
                    Intent intent = new Intent(getActivity(), MutilDownloadActivity.class);
                    intent.putExtra("game_download_gameid", gameInfo.getGameId());
                    getActivity().startActivity(intent);
                }
            }
            break;
        case R.id.detail_left_button:
            if (viewHolder != null && gameInfo != null) {
                CyouApplication app = (CyouApplication) getActivity().getApplicationContext();
                List<DownloadInfo> infoList = app.getDownloadStore().listByGameId(gameInfo.getGameId());
                // Only the first record is used. States 1, 2 and 9 stop the download, 4 resumes
                // it, and any other state is ignored. These are the same states for which
                // updateControlButton shows the stop and continue images.
                if (infoList.size() != 0) {
                    DownloadInfo info = infoList.get(0);
                    if (info.getState() == 2 || info.getState() == 1 || info.getState() == 9) {
                        app.stopDownload(info.getId());
                    } else if (info.getState() == 4) {
                        app.resumeDownload(info.getId());
                    }
                }
            }
            break;
        case R.id.detail_right_button:
            if (viewHolder != null && gameInfo != null) {
                CyouApplication app = (CyouApplication) getActivity().getApplicationContext();
                List<DownloadInfo> infoList = app.getDownloadStore().listByGameId(gameInfo.getGameId());
                if (infoList.size() != 0) {
                    DownloadInfo info = infoList.get(0);
                    // Cancels the first record whatever its state.
                    app.cancelDownload(info.getId());
                }
            }
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    /**
     * Chooses which panel is visible, the control button or the progress layout, and what it
     * shows. It decides from the server count, the download store's records for this game, and the
     * installed and update caches. It runs after data loads, from refreshView, and on handled
     * messages while attached.
     */
    private void updateControlButton() {
        if (viewHolder != null && gameInfo != null) {
            // This branch leaves panel visibility unchanged. Clicks on controlLayout still reach
            // onClick, which shows a toast for zero servers.
            if (gameInfo.getServerCount() == 0) {
                Drawable drawable = getResources().getDrawable(R.drawable.game_zone_download_notfound);
                viewHolder.controlText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                viewHolder.controlText.setClickable(false);
                viewHolder.controlText.setText(R.string.not_included);
                viewHolder.controlText.setTextColor(getResources().getColor(R.color.black));
            } else {
                CyouApplication app = (CyouApplication) getActivity().getApplicationContext();
                List<DownloadInfo> infoList = app.getDownloadStore().listByGameId(gameInfo.getGameId());
                // Only exactly one server with exactly one record shows the install or progress
                // states. One server with zero records falls to the else and shows download, open
                // or update.
                if (gameInfo.getServerCount() == 1 && infoList.size() == 1) {
                    int status = infoList.get(0).getState();
                    if (status == 3) {
                        viewHolder.controlLayout.setVisibility(View.VISIBLE);
                        viewHolder.progressLayout.setVisibility(View.GONE);
                        Drawable drawable = getResources().getDrawable(R.drawable.download_install_btn);
                        viewHolder.controlText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        viewHolder.controlText.setText(R.string.game_install);
                    } else if (status == 6) {
                        viewHolder.controlLayout.setVisibility(View.VISIBLE);
                        viewHolder.progressLayout.setVisibility(View.GONE);
                        Drawable drawable = getResources().getDrawable(R.drawable.download_install_animation);
                        viewHolder.controlText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        if (drawable instanceof AnimationDrawable) {
                            if (!((AnimationDrawable) drawable).isRunning()) {
                                ((AnimationDrawable) drawable).start();
                            }
                        }
                        viewHolder.controlText.setText(R.string.game_installing);
                    } else if (status == 2 || status == 1 || status == 9) {
                        viewHolder.controlLayout.setVisibility(View.GONE);
                        viewHolder.progressLayout.setVisibility(View.VISIBLE);
                        viewHolder.stopResumeButton.setBackgroundResource(R.drawable.download_stop_btn);
                        viewHolder.cancelButton.setBackgroundResource(R.drawable.download_cancel_btn);
                    } else if (status == 4) {
                        viewHolder.controlLayout.setVisibility(View.GONE);
                        viewHolder.progressLayout.setVisibility(View.VISIBLE);
                        viewHolder.stopResumeButton.setBackgroundResource(R.drawable.download_goon_btn);
                        viewHolder.cancelButton.setBackgroundResource(R.drawable.download_cancel_btn);
                    }
                    // The size text and the progress bar's tag are updated for any state of the
                    // single record, even when the progress panel is hidden.
                    DownloadInfo info = infoList.get(0);
                    TextView downloadSize = (TextView) viewHolder.progressLayout.findViewById(R.id.download_size);
                    // Fall back to the game's declared size while the file size is still unknown
                    long size = info.getFileSize() == 0 ? gameInfo.getGameSize() : info.getFileSize();
                    String sizeString = ToolUtil.formatSize(size);
                    // For example, fileSize 0, gameSize 52428800 and 1048576 downloaded show the
                    // formatted 1048576 over the formatted 52428800.
                    String currentSize = ToolUtil.formatSize(info.getDownloadedSize());
                    downloadSize.setText(currentSize + "/" + sizeString);
                    viewHolder.progressBar.setTag(info);
                } else {
                    viewHolder.controlLayout.setVisibility(View.VISIBLE);
                    viewHolder.progressLayout.setVisibility(View.GONE);
                    // Update takes priority over launch, and launch over download. This mirrors
                    // onClick, which launches only when the game is installed and has no update.
                    if (infoList.size() <= 1 && gameInfo.getServerCount() <= 1) {
                        List packList = app.getAppInfoCache().findInstalled(gameInfo.getGameId());
                        List updateList = app.getAppInfoCache().findUpdates(gameInfo.getGameId());
                        if (updateList.size() != 0) {
                            Drawable drawable = getResources().getDrawable(R.drawable.download_update_btn);
                            viewHolder.controlText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            viewHolder.controlText.setText(R.string.game_update);
                        } else {
                            if (packList.size() != 0) {
                                Drawable drawable = getResources().getDrawable(R.drawable.download_open_btn);
                                viewHolder.controlText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                viewHolder.controlText.setText(R.string.lanuch_game);
                            } else {
                                Drawable drawable = getResources().getDrawable(R.drawable.download_download_btn);
                                viewHolder.controlText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                viewHolder.controlText.setText(R.string.game_download);
                            }
                        }
                    } else {
                        // More than one server or record shows a plain download label, and
                        // clicking opens the multi-download screen.
                        Drawable drawable = getResources().getDrawable(R.drawable.download_download_btn);
                        viewHolder.controlText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        viewHolder.controlText.setText(R.string.game_download);
                    }
                }
            }
        }
    }
    
    @Override
    protected final boolean isEmpty() {
        return gameInfo == null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	switch (v.getId()) {
    	case R.id.detail_gallery_info:
    		 // Keep parents from stealing gallery swipes until the finger is lifted
    		 if (event.getAction() == MotionEvent.ACTION_UP) {
    		     rootView.getParent().requestDisallowInterceptTouchEvent(false);
    		     viewHolder.scrollView.requestDisallowInterceptTouchEvent(false);
    		 } else {
    		     rootView.getParent().requestDisallowInterceptTouchEvent(true);
    		     viewHolder.scrollView.requestDisallowInterceptTouchEvent(true);
    		 }
    		break;
    	}
        // Returning false lets the gallery still handle the event itself.
        return false;
    }
}

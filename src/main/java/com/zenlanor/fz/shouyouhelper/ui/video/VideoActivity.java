/*
 * Plays the video whose address arrives in the "video_url" intent extra, inside a player view
 * built at runtime. onResume starts loading, or defers it while the keyguard restricts input.
 * onPrepared restores the saved position and play state. onPause saves both and stops playback, so
 * each active resume reloads the stream. A text view overlays loading percentages and error
 * messages.
 */
package com.zenlanor.fz.shouyouhelper.ui.video;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ui.ACommonActivity;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;
import com.telnovel.game.media.CYouPlayer.OnLoadingPerListener;
import com.telnovel.game.media.CYouVideoView;

/**
 * 视频播放
 */
public class VideoActivity extends ACommonActivity implements OnErrorListener,
		OnPreparedListener, OnLoadingPerListener {
	private String videoUrl;
	private LinearLayout videoContainer;
	private CYouVideoView videoView;
	private TextView loadingView;
	/**
	 * Position read at the last pause after preparation. The value 0 means start from the
	 * beginning, because onPrepared skips the seek for 0.
	 */
	private int savedPosition = 0;
	private boolean active = false;
	private boolean prepared = false;
	/**
	 * Starts true, so the first load plays. Afterwards it holds the playing state seen at the last
	 * prepared pause, so a video the user had paused stays paused when the activity returns.
	 */
	private boolean shouldPlay = true;
	/** Set by onResume while the keyguard holds the loading back, cleared on pause. */
	boolean keyguardWaiting = false;

	protected BroadcastReceiver userPresentReceiver = new UserPresentReceiver(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_frame);
		// Registered before the URL check, so the unregister in onDestroy has a matching
		// registration even when the activity finishes at once.
		registerReceiver(userPresentReceiver, new IntentFilter(
				Intent.ACTION_USER_PRESENT));
		videoUrl = getIntent().getStringExtra("video_url");
		if (videoUrl == null || "".equals(videoUrl)) {
			ToolUtil.showToast(this, getResources().getString(R.string.video_no_found));
			finish();
			return;
		}
		loadingView = (TextView) findViewById(R.id.video_loading);
		videoContainer = (LinearLayout) findViewById(R.id.video_view);
		// 初始化必要组件
		videoContainer.removeAllViews();
		videoView = new CYouVideoView(this);
		videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		videoContainer.addView(videoView);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnLoadingPerListener(this);
		videoView.setMediaController(new MediaController(this));
		videoView.requestFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(userPresentReceiver);
		if (videoContainer != null)
			videoContainer.removeAllViews();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (!loadingView.isShown())
			loadingView.setVisibility(View.VISIBLE);
		loadingView.setText(getString(R.string.video_error));
		return false;
	}

	@Override
	public void onLoadingPer(MediaPlayer mp, int per) {
		if (!loadingView.isShown())
			loadingView.setVisibility(View.VISIBLE);
		loadingView.setText(getString(R.string.video_loading) + per + "%");
		// At 100 the overlay is hidden right after its text is written. Lower values keep it
		// visible; for example, 40 shows the loading string followed by 40%.
		if (per == 100)
			loadingView.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		keyguardWaiting = false;

		// active is set only by startLoading once loading has started, so a pause while the
		// keyguard blocked loading does nothing.
		if (active) {
			if (prepared) {
				// The position and playing state are read only after preparation; before that the
				// player has neither to report, so a pause while loading keeps shouldPlay.
				savedPosition = videoView.getCurrentPosition();
				shouldPlay = videoView.isPlaying();
			}
			// Each active pause stops the player, so the next resume must set the path again, and
			// the next onPrepared does the restore.
			videoView.stopPlayback();
			active = false;
			prepared = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// 恢复播放
		if (savedPosition != 0) {
			// Seeks before start, so playback resumes where onPause read the position.
			videoView.seekTo(savedPosition);
		}
		prepared = true;
		if (shouldPlay) {
			videoView.start();
		}
		loadingView.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// While the keyguard restricts input, nothing is loaded and active stays false;
		// UserPresentReceiver loads once the user unlocks.
		if (!km.inKeyguardRestrictedInputMode()) {
			startLoading();
		} else {
			keyguardWaiting = true;
		}
	}

	void startLoading() {
		keyguardWaiting = false;
		loadingView.setText(getString(R.string.video_loading));
		loadingView.setVisibility(View.VISIBLE);
		// Set before the path is given, so a pause that arrives during preparation still stops the
		// player.
		active = true;
		videoView.setVideoPath(videoUrl);
	}
}

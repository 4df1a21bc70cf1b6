package com.telnovel.game.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * Stand-in for the CYou video view (its native player libraries are not to be had): plays through
 * android.widget.VideoView and MediaPlayer, and reports the player's buffering percent to the
 * OnLoadingPerListener once the stream is prepared.
 */
public class CYouVideoView extends VideoView {
	private CYouPlayer.OnLoadingPerListener loadingListener;

	public CYouVideoView(Context context) {
		super(context);
	}

	public void setOnLoadingPerListener(CYouPlayer.OnLoadingPerListener listener) {
		loadingListener = listener;
	}

	@Override
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer player, int percent) {
						if (loadingListener != null)
							loadingListener.onLoadingPer(player, percent);
					}
				});
				if (listener != null)
					listener.onPrepared(mp);
			}
		});
	}
}

package com.telnovel.game.media;

import android.media.MediaPlayer;

/** Stand-in for the CYou player's listener types (its native player libraries are not to be had). */
public final class CYouPlayer {
	private CYouPlayer() {
	}

	/** Loading (buffering) progress in percent, 0 to 100. */
	public interface OnLoadingPerListener {
		void onLoadingPer(MediaPlayer mp, int per);
	}
}

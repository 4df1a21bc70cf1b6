/*
 * Opens InfoPicActivity in portrait mode at the tapped screenshot, passing the full screenshot
 * list and the tapped index.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.fz.shouyouhelper.api.SettingsStore;

final class ScreenshotClickListener implements AdapterView.OnItemClickListener {

	final GameInfoFragment fragment;

	ScreenshotClickListener(GameInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int location, long id) {
		// Taps are ignored when picture loading is turned off in settings, before gameInfo has
		// loaded, or on a padding slot past the real screenshots.
		if (new SettingsStore(fragment.getActivity()).shouldLoadPictures()
				&& fragment.gameInfo != null
				&& location < fragment.gameInfo.getScreenshots().size()) {
			Intent intent = new Intent(fragment.getActivity(), InfoPicActivity.class);
			intent.putExtra("image_type", 2);// 竖屏
			intent.putExtra("game_screen_list", fragment.gameInfo.getScreenshots());
			intent.putExtra("game_screen_index", location);
			fragment.getActivity().startActivity(intent);
		}
	}
}

/*
 * Supplies the screenshot strip on the game detail screen and always shows at least three slots.
 * Slots past the real screenshots, or every slot before gameInfo arrives, show a default image.
 * Real slots show the cached bitmap, or a loading icon while a flagged load through BitmapParser
 * runs with the fragment as callback.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.parser.BitmapParser;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;

final class ScreenshotAdapter extends BaseAdapter {

	final GameInfoFragment fragment;

	private ScreenshotAdapter(GameInfoFragment fragment) {
		this.fragment = fragment;
	}

	ScreenshotAdapter(GameInfoFragment fragment, byte marker) {
		this(fragment);
	}

	@Override
	public final int getCount() {
		// Example: a null gameInfo gives 3 slots; 2 screenshots give 3 slots, with the last one
		// showing the default; 5 screenshots give 5 slots.
		return (fragment.gameInfo == null) ? 3 : (fragment.gameInfo.getScreenshots().size() < 3 ? 3
				: fragment.gameInfo.getScreenshots().size());
	}

	@Override
	public final Object getItem(int position) {
		// Null marks a padding slot, and getView turns it into the default image.
		return (fragment.gameInfo == null || position >= fragment.gameInfo.getScreenshots().size()) ? null
				: fragment.gameInfo.getScreenshots().get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;

		if (rootView == null) {
			rootView = LayoutInflater.from(fragment.context).inflate(
			                                                   R.layout.detail_game_image_item,
			                                                   null);
		}

		ImageView imageView = (ImageView) rootView.findViewById(R.id.detail_game_image);
		if (imageView == null && imageView instanceof ImageView) return rootView;

		if (getItem(position) == null) {
			// FIT_XY stretches the default and loaded images to fill the slot, while CENTER keeps
			// the small loading icon unscaled.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.detail_game_default);
		} else {
			String imageUrl = (String) getItem(position);
			Bitmap screenshot = fragment.api.getBitmap(imageUrl, false, R.drawable.nopic_image_full);
			if (screenshot == null) {
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setImageResource(R.drawable.default_loading_icon);
				KeyedTaskMark task = new KeyedTaskMark(imageUrl);
				task.markFlagged();
				fragment.api.loadImage(task, fragment, new BitmapParser());
			} else {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageBitmap(screenshot);
			}
		}

		return rootView;
	}
}

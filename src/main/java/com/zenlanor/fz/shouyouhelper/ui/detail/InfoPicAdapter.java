/*
 * Supplies one full-size ImageView for each URL in InfoPicActivity.screenshotUrls to the viewer
 * gallery. Cached bitmaps come from the activity's imageLoader. A miss shows a loading icon and
 * starts a flagged load that the activity handles when it completes. Rows are plain ImageViews, so
 * a recycled view is reused directly.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.parser.BitmapParser;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;

final class InfoPicAdapter extends BaseAdapter {

	final InfoPicActivity activity;

	private InfoPicAdapter(InfoPicActivity activity) {
		this.activity = activity;
	}

	InfoPicAdapter(InfoPicActivity activity, byte marker) {
		this(activity);
	}

	@Override
	public final int getCount() {
		// The count follows the activity's list; the activity creates this adapter only after it
		// has confirmed the list is not null.
		return activity.screenshotUrls.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.screenshotUrls.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// The instanceof test is also false for a null convertView, so the first call for a slot
		// builds a new view.
		if (!(imageView instanceof ImageView)) {
			imageView = new ImageView(activity);
			// Each image fills the whole gallery page, and horizontal padding of global_padding
			// leaves a gap between neighbouring images.
			imageView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT,
			                                                   LayoutParams.MATCH_PARENT));
			imageView.setPadding((int) activity.getResources().getDimension(R.dimen.global_padding),
			                     0, (int) activity.getResources().getDimension(R.dimen.global_padding), 0);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

		String imageUrl = (String) getItem(position);
		Bitmap screenshot = activity.imageLoader.getBitmap(imageUrl, false,
		                                                    R.drawable.nopic_image_full);
		// On a miss the loading icon shows and a flagged load starts. The result arrives in
		// InfoPicActivity.onResponse, which refreshes the gallery. Type 2 decodes through
		// BitmapParser; other types use the loader's default.
		if (screenshot == null) {
			imageView.setImageResource(R.drawable.default_loading_icon);
			KeyedTaskMark task = new KeyedTaskMark(imageUrl);
			task.markFlagged();
			if (activity.imageType == 2) activity.imageLoader.loadImage(task, activity,
			                                                            new BitmapParser());
			else activity.imageLoader.loadImage(task, activity);
		} else imageView.setImageBitmap(screenshot);

		return imageView;
	}
}

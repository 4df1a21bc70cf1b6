/*
 * Full-screen image viewer that pages through image URLs passed in the intent, starting at a given
 * index. InfoPicAdapter supplies each page and starts loads through imageLoader with this activity
 * as the callback. onResponse then refreshes the gallery so that finished images replace their
 * placeholders. Tapping any image closes the screen.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.image.ImageLoader;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.GuideGallery;

import java.util.ArrayList;

public class InfoPicActivity extends ACommonActivity implements AdapterView.OnItemClickListener, ResponseCallback {

	private GuideGallery gallery;
	/**
	 * Replaced in onCreate by the list from the intent; InfoPicAdapter reads it for its count and
	 * its items.
	 */
	ArrayList screenshotUrls = new ArrayList();
	/**
	 * Value 2 is the portrait screenshot mode that ScreenshotClickListener sends; when the extra
	 * is absent the default is 1.
	 */
	int imageType;
	protected ImageLoader imageLoader;

	@Override
	public final void onResponse(TaskMark taskMark, Object result, RequestError error,
			Exception exception) {
		// Only a keyed mark with status 0 triggers a refresh; other marks and statuses are
		// ignored.
		if (taskMark instanceof KeyedTaskMark && taskMark.getTaskStatus() == 0) {
			if (gallery != null) ((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.infopic_frame);

		int galleryIndex = getIntent().getIntExtra("game_screen_index", 0);
		imageType = getIntent().getIntExtra("image_type", 1);
		screenshotUrls = getIntent().getStringArrayListExtra("game_screen_list");

		// Without a list no gallery, adapter or loader is created, and the screen stays empty.
		if (screenshotUrls == null) return;

		// Type 2 locks the screen to portrait.
		if (imageType == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		gallery = (GuideGallery) findViewById(R.id.infopic_gallery);
		gallery.setAdapter(new InfoPicAdapter(this, (byte) 0));
		gallery.setSelection(galleryIndex);
		gallery.setOnItemClickListener(this);

		// all requested images are handled in onResponse()
		imageLoader = new ImageLoader(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		finish();
	}
}

/*
 * Shows a swipeable gallery of guide pages with a row of dot indicators below it. The adapter
 * supplies the pages, and three listeners read this activity's fields to keep the dots in step
 * with the selected page, jump to a page when a dot is tapped, and leave for the home screen from
 * the last page.
 */
package com.zenlanor.fz.shouyouhelper.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ui.ACommonActivity;
import com.zenlanor.fz.shouyouhelper.ui.home.HomeActivity;

public class GuideActivity extends ACommonActivity {
	/**
	 * Must match the adapter's four images, since the dot row and the last-page check both use
	 * this count.
	 */
	int pageCount = 4;
	Gallery gallery;
	ImageView pointImages[];
	LinearLayout pointContainer;

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_frame);
		gallery = (Gallery) findViewById(R.id.guide_gallery);
		pointContainer = (LinearLayout) findViewById(R.id.guide_ll);

		GuideAdapter adapter = new GuideAdapter(this);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new GuideItemClickListener(this));
		gallery.setOnItemSelectedListener(new GuideItemSelectedListener(this));

		pointImages = new ImageView[pageCount];
		for (int i = 0; i < pageCount; i++) {
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			point.setLayoutParams(params);
			point.setPadding(10, 0, 0, 0);
			pointImages[i] = point;
			// The tag holds the dot's page index, which is read back when the dot is clicked.
			pointImages[i].setTag(i);
			pointImages[i].setOnClickListener(new GuidePointClickListener(this));
			pointContainer.addView(pointImages[i]);
		}
	}
}

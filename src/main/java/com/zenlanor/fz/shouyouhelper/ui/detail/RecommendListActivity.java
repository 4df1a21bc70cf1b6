/*
 * Hosts a RecommendListFragment that pages through a recommend list and a selected position, both
 * read from the intent in onCreate. The back button finishes the activity.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.AFragmentActivity;

import java.util.ArrayList;

public class RecommendListActivity extends AFragmentActivity implements View.OnClickListener {

	private ArrayList recommendList;

	private int selectedPosition;

	@Override
	protected final ACommonFragment createFragment() {
		// The fragment gets whatever recommendList and selectedPosition hold at this call; a null
		// list is ignored by setRecommendList, which leaves the fragment's own empty list in
		// place.
		RecommendListFragment recommendFragment = new RecommendListFragment(this);
		recommendFragment.setRecommendList(recommendList);
		recommendFragment.setSelectedPosition(selectedPosition);
		// Binds a null task; the fragment's bindTask is empty, so no loading starts.
		recommendFragment.bindTask(null);
		return recommendFragment;
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A null intent leaves the list null and the position at 0.
		if (intent != null) {
			recommendList = intent.getParcelableArrayListExtra("game_hot_recommend_list");
			selectedPosition = intent.getIntExtra("game_hot_sel_position", 0);
		}
		setContentView(R.layout.hot_recommend_frame);
		((ImageButton) findViewById(R.id.recommend_back)).setOnClickListener(this);
	}
}

/*
 * Opens a single topic page. onCreate reads the topic id from the "game_topic_id" extra,
 * defaulting to -1, then sets up the shared frame layout and a title bar with only the back button
 * among its optional buttons. createFragment builds a TopicGameFragment bound to a
 * CodePageTaskMark for that id.
 */
package com.zenlanor.fz.shouyouhelper.ui.topic;

import android.content.Intent;
import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.taskmark.CodePageTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.AFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;

public class TopicActivity extends AFragmentActivity {
	/**
	 * Holds -1 when the launching intent has no id, and stays 0 if getIntent() returns null.
	 */
	private int topicId;

	@Override
	protected final ACommonFragment createFragment() {
		TopicGameFragment gameFragment = new TopicGameFragment(this);
		gameFragment.bindTask(new CodePageTaskMark(topicId));
		return gameFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			topicId = intent.getIntExtra("game_topic_id", -1);
		}

		setContentView(R.layout.fragment_frame);
		
		TitleView titleView = (TitleView) findViewById(R.id.global_title);
		titleView.setTitle(getString(R.string.category_topic_recommend));
		titleView.hideGameButton();
		titleView.hideSearchButton();
		titleView.setSettingVisible(false);
		titleView.showBackButton();
	}

}

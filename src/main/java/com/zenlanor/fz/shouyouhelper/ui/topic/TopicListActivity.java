/*
 * Shows the list of all topics. onCreate applies the shared frame layout and sets the topic title.
 * It hides the game, search and setting buttons and shows the back button. createFragment supplies
 * a TopicFragment bound to a fresh PageTaskMark.
 */
package com.zenlanor.fz.shouyouhelper.ui.topic;

import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.taskmark.PageTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.AFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.category.TopicFragment;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;

public class TopicListActivity extends AFragmentActivity {

    @Override
    protected final ACommonFragment createFragment() {
    	TopicFragment topicFragment = new TopicFragment(this);
        // Unlike TopicActivity's CodePageTaskMark, this mark is created without any topic id.
        topicFragment.bindTask(new PageTaskMark());
        return topicFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_frame);
        TitleView titleView = (TitleView) findViewById(R.id.global_title);
        titleView.setTitle(getString(R.string.category_topic));
        titleView.hideGameButton();
        titleView.hideSearchButton();
        titleView.setSettingVisible(false);
		titleView.showBackButton();
    }

}

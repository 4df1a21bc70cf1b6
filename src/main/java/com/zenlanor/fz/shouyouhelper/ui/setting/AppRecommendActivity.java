/*
 * Hosts the app recommendation list: it supplies an AppRecommendFragment bound to a
 * SimpleTaskMark, and onCreate loads the app_recommend_frame layout and sets the title bar to the
 * recommendation title with only the back button showing.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.taskmark.SimpleTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.AFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;

public class AppRecommendActivity extends AFragmentActivity {

	@Override
	protected final ACommonFragment createFragment() {
		AppRecommendFragment recommendFragment = new AppRecommendFragment(this);
		recommendFragment.bindTask(new SimpleTaskMark());
		return recommendFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar calls below must follow setContentView, because global_title is looked up
		// in this layout.
		setContentView(R.layout.app_recommend_frame);
		((TitleView)this.findViewById(R.id.global_title)).setTitle(this.getString(R.string.setting_apprecommend));
		((TitleView)this.findViewById(R.id.global_title)).hideGameButton();
		((TitleView)this.findViewById(R.id.global_title)).hideSearchButton();
		((TitleView)this.findViewById(R.id.global_title)).setSettingVisible(false);
		((TitleView)this.findViewById(R.id.global_title)).showBackButton();
		
	}

}

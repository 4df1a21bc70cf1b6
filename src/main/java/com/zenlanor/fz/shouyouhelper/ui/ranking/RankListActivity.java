/*
 * Shows a two-tab ranking screen for either one game type or one game status, chosen by intent
 * extras read in onCreate. createPage builds a RankListFragment for each tab and binds it to a
 * paged task mark. When is_type is true it uses a SizedPageTaskMark keyed by the type id,
 * otherwise a RangePageTaskMark keyed by the status id. Page 0 uses rank type 4 with second
 * argument 1, and page 1 uses rank type 1 with second argument 2.
 */
package com.zenlanor.fz.shouyouhelper.ui.ranking;

import android.content.Intent;
import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.taskmark.RangePageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.SizedPageTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.ATableFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;

public class RankListActivity extends ATableFragmentActivity {
    /**
     * createPage reads these four values, so they must be set from the intent before any page is
     * built.
     */
    private boolean isType;
    private int gameTypeId;
    private int gameStatusId;
    private String gameTypeName;

    @Override
    protected final ViewPager createViewPager() {
        return (ViewPager) findViewById(R.id.ranking_viewpage_contain);
    }

    @Override
    public final void onPageSelected(int page) {
        super.onPageSelected(page);
    }

    @Override
    protected final ACommonFragment createPage(int page) {
        // Any page index other than 0 or 1 leaves this null, and null is returned.
        RankListFragment fragment = null;

        switch (page) {
            case 0:
                fragment = new RankListFragment(this, 4);
                if (isType) {
                    // Rank type 4 makes RankAdapter show each game's publish time on this page.
                    fragment.bindTask(new SizedPageTaskMark(gameTypeId, 1));
                } else {
                    fragment.bindTask(new RangePageTaskMark(gameStatusId, 1));
                }
                break;
            case 1:
                // Rank type 1 falls into RankAdapter's default branch, so rows on this page show
                // the download count.
                fragment = new RankListFragment(this, 1);
                if (isType) {
                    fragment.bindTask(new SizedPageTaskMark(gameTypeId, 2));
                } else {
                    fragment.bindTask(new RangePageTaskMark(gameStatusId, 2));
                }
                break;
        }
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.ranking_frame, true);

        Intent intent = getIntent();
        if (intent != null) {
            // If extras are missing, the screen falls back to a type-based list with id 0 and an
            // empty title.
            isType = intent.getBooleanExtra("is_type", true);
            gameTypeId = intent.getIntExtra("game_type_id", 0);
            gameStatusId = intent.getIntExtra("game_status_id", 0);
            gameTypeName = intent.getStringExtra("game_type_name");
        }

        TitleView title = (TitleView) findViewById(R.id.global_title);
        title.setTitle(gameTypeName == null ? "" : gameTypeName);
        title.hideGameButton();
        title.hideSearchButton();
        title.setSettingVisible(false);
        title.showBackButton();
        addPage(1);
        addPage(0);

        setTabTitles(new int[]{R.string.ranking_hot, R.string.ranking_new});
        selectPage(1);
    }
}

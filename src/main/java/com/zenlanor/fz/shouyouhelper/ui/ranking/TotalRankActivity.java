/*
 * Shows a three-tab overall ranking screen. Each tab is a RankListFragment bound to a
 * SizedPageTaskMark whose first argument is always 1. The page index sets both the rank type,
 * which decides the figure RankAdapter shows, and the mark's second argument. Page 0 uses rank
 * type 1 with 2 (download count), page 1 uses rank type 3 with 3 (fun score), and page 2 uses rank
 * type 2 with 4 (expect score).
 */
package com.zenlanor.fz.shouyouhelper.ui.ranking;

import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.taskmark.SizedPageTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.ATableFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;

public class TotalRankActivity extends ATableFragmentActivity {
    @Override
    protected final ViewPager createViewPager() {
        return (ViewPager) findViewById(R.id.ranking_viewpage_contain);
    }

    @Override
    protected final ACommonFragment createPage(int page) {
        // Indexes outside 0 to 2 leave this null, and null is returned.
        RankListFragment fragment = null;

        switch (page) {
            case 0:
                fragment = new RankListFragment(this, 1);
                fragment.bindTask(new SizedPageTaskMark(1, 2));
                break;
            case 1:
                fragment = new RankListFragment(this, 3);
                fragment.bindTask(new SizedPageTaskMark(1, 3));
                break;
            case 2:
                fragment = new RankListFragment(this, 2);
                fragment.bindTask(new SizedPageTaskMark(1, 4));
                break;
        }
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.ranking_frame, true);
        TitleView title = (TitleView) findViewById(R.id.global_title);
        title.setTitle(getString(R.string.category_ranking));
        title.hideGameButton();
        title.hideSearchButton();
        title.setSettingVisible(false);
        title.showBackButton();

        // Pages are added in the order 1, 0, 2, which is not index order.
        addPage(1);
        addPage(0);
        addPage(2);

        setTabTitles(new int[]{R.string.ranking_funny, R.string.ranking_download,
                R.string.ranking_new_game});
        selectPage(1);
    }
}

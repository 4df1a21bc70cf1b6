/*
 * Hosts three tabbed pages for one game: server info, game info and gifts. Each page is a loadable
 * fragment bound to an IdTaskMark that carries the game id read from the launching intent.
 * onCreate reads the id and name, sets up the shared title bar, adds pages 0 to 2 with matching
 * tab titles, then selects the page named in the intent. setTitleName lets a page replace the
 * title once its own data arrives.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.content.Intent;
import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.taskmark.IdTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.ALoadableFragment;
import com.zenlanor.fz.shouyouhelper.ui.ATableFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;

public class DetailActivity extends ATableFragmentActivity {
    /**
     * Stays 0 when the intent lacks the extra. Every page's task mark is built from this value.
     */
    private int gameId;
    private String gameName;
    
    @Override
    protected final ACommonFragment createPage(int position) {
        ALoadableFragment fragment = null;
        // Positions outside 0 to 2 return null.
        switch(position) {
        case 0:
            fragment = new ServeInfoFragment(this);
            fragment.bindTask(new IdTaskMark(gameId));
            break;
        case 1:
            fragment = new GameInfoFragment(this);
            fragment.bindTask(new IdTaskMark(gameId));
            break;
        case 2:
            fragment = new GiftInfoFragment(this);
            fragment.bindTask(new IdTaskMark(gameId));
            break;
        }
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.detail_frame, true);
        Intent intent = getIntent();
        if (intent != null) {
            gameId = intent.getIntExtra("game_detail_id", 0);
            // A missing extra leaves gameName null, which is then passed straight to setTitle.
            gameName = intent.getStringExtra("game_detail_name");
        }
        TitleView titleView = (TitleView) findViewById(R.id.global_title);
        titleView.setTitle(gameName);
        titleView.hideGameButton();
        titleView.hideSearchButton();
        titleView.setSettingVisible(false);
        titleView.showBackButton();
                
        // Page order must match the title order in setTabTitles: 0 is servers, 1 is game info, 2
        // is gifts.
        addPage(0);
        addPage(1);
        addPage(2);
        setTabTitles(new int[]{R.string.detail_game_server, R.string.detail_game_info, R.string.detail_game_gift});
        Intent aIntent = getIntent();
        // Falls back to the game info page when there is no intent or no extra.
        int pageIndex = 1;
        if(aIntent != null) {
            pageIndex = aIntent.getIntExtra("game_info_page", 1);
        }
        selectPage(pageIndex);
    }

    @Override
    protected final ViewPager createViewPager() {
        return (ViewPager) findViewById(R.id.detail_viewpage_contain);
    }
    
    /**
     * GameInfoFragment calls this after its data loads, so the title shows the loaded name even
     * when the intent carried none.
     */
    public final void setTitleName(String name) {
        gameName = name;
        TitleView titleView = (TitleView) findViewById(R.id.global_title);
        titleView.setTitle(name);
    }
}

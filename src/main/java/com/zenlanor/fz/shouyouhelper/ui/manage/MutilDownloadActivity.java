/*
 * Hosts a MutilDownloadFragment for one game. onCreate reads the game id from the launching
 * intent's game_download_gameid extra and sets up the title bar. createFragment binds the new
 * fragment to an IdTaskMark carrying that id, so it sees the intent's id only if it runs after
 * onCreate has read it.
 */
package com.zenlanor.fz.shouyouhelper.ui.manage;

import android.content.Intent;
import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.taskmark.IdTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.AFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;

public class MutilDownloadActivity extends AFragmentActivity {
    /**
     * -1 when the extra is absent, and left at 0 when there is no intent.
     */
    private int gameId;
    @Override
    protected final ACommonFragment createFragment() {
        MutilDownloadFragment fragment = new MutilDownloadFragment(this);
        IdTaskMark task = new IdTaskMark(gameId);
        fragment.bindTask(task);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //传递上个activity的参数
        Intent intent = getIntent();
        if (intent != null) {
            gameId = intent.getIntExtra("game_download_gameid",-1);
        }
        setContentView(R.layout.fragment_frame);
        TitleView title = (TitleView)findViewById(R.id.global_title);
        title.setTitle(getString(R.string.mutil_client_download));
        title.hideGameButton();
        title.hideSearchButton();
        title.setSettingVisible(false);
     	title.showBackButton();
    }

}

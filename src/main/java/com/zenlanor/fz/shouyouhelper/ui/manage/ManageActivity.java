/*
 * Hosts the game-management screen as a tabbed pager of three list fragments: downloads, installed
 * games and updatable games. createPage builds the fragment for a page constant and binds it to
 * its task before returning it. The installed and update pages reuse task marks from dataHelper,
 * while the download page gets a new SimpleTaskMark. onCreate registers the three pages in order
 * with matching tab titles and opens on the installed tab.
 */
package com.zenlanor.fz.shouyouhelper.ui.manage;

import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.taskmark.SimpleTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.ATableFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;

public class ManageActivity extends ATableFragmentActivity {
    /**
     * Page ids passed to addPage, selectPage and createPage.
     */
    public static final int FRAGMENT_DOWNLOAD = 1;
    public static final int FRAGMENT_INSTALLED = 2;
    public static final int FRAGMENT_UPDATE = 3;

    @Override
    protected final ViewPager createViewPager() {
        return (ViewPager) findViewById(R.id.manage_viewpage_contain);
    }

    @Override
    protected final ACommonFragment createPage(int page) {
        // An id other than the three constants falls through the switch and returns null.
        AListViewFragment frag = null;
        TaskMark task = null;
        switch (page) {
            case FRAGMENT_DOWNLOAD:
                frag = new DownloadFragment(this);
                task = new SimpleTaskMark();
                // Status 0 is the value the list fragments' onTaskData treats as success;
                // DownloadFragment loads nothing through its task.
                task.setTaskStatus(0);
                frag.bindTask(task);
                break;
            case FRAGMENT_INSTALLED:
                frag = new InstalledFragment(this);
                frag.bindTask(dataHelper.getInstalledGamesMark());
                break;
            case FRAGMENT_UPDATE:
                frag = new UpdateFragment(this);
                frag.bindTask(dataHelper.getUpdatableGamesMark());
                break;
        }
        return frag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.manage_frame, true);
        this.addPage(FRAGMENT_DOWNLOAD);
        this.addPage(FRAGMENT_INSTALLED);
        this.addPage(FRAGMENT_UPDATE);
        // Titles are listed in the same order the pages were added.
        this.setTabTitles(new int[] { R.string.download, R.string.installed, R.string.needupdate });
        // Opens on the installed tab rather than the first page.
        this.selectPage(FRAGMENT_INSTALLED);
        TitleView title = (TitleView) findViewById(R.id.global_title);
        title.setTitle(getString(R.string.game_manage));
        title.showBackButton();
        title.hideGameButton();
        title.hideSearchButton();
        title.setSettingVisible(false);
    }
}

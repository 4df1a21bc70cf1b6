package com.zenlanor.fz.shouyouhelper.ui.home;

import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.find;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.loaded;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.readyForDownloads;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.row;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.model.GameServerInfo;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServeableFragmentTest extends ServerTest {

    @Test
    public void newServersPageOpenServerPageAndDownload() throws Exception {
        readyForDownloads(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.main_radio_serve).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ServeableFragment page = (ServeableFragment) home.getPage(3);
        waitFor(() -> page.serveList.size() == 20);
        DropDownUpListView list = find(page.getView(), DropDownUpListView.class);
        int top = list.getHeaderViewsCount();
        GameServerInfo newest = (GameServerInfo) list.getItemAtPosition(top);
        assertEquals(newest.getGameName(), ((TextView) row(list, top).findViewById(R.id.server_game_name)).getText());
        assertTrue(((TextView) row(list, top).findViewById(R.id.server_game_info)).getText().toString().startsWith("新服「"));
        waitTicking(() -> loaded(row(list, top).findViewById(R.id.server_game_icon)));

        list.onLoadMore();
        waitFor(() -> page.serveList.size() == 40);

        list.performItemClick(null, top, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest.getGameId(), detail.getIntExtra("game_detail_id", 0));
        assertEquals(0, detail.getIntExtra("game_info_page", 1));

        row(list, top).findViewById(R.id.server_game_download_btn).performClick();
        CyouApplication app = (CyouApplication) home.getApplication();
        waitFor(() -> !app.getDownloadStore().listByGameId(newest.getGameId()).isEmpty());
    }

    @Test
    public void refreshDropsDuplicatesAndPagingEnds() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.main_radio_serve).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ServeableFragment page = (ServeableFragment) home.getPage(3);
        waitFor(() -> page.serveList.size() == 20);
        DropDownUpListView list = find(page.getView(), DropDownUpListView.class);
        // 50 openings: pages of 20, 20 and 10, then the end
        list.onLoadMore();
        waitFor(() -> page.serveList.size() == 40);
        list.onLoadMore();
        waitFor(() -> page.serveList.size() == 50);
        list.onLoadMore();
        assertEquals(home.getString(R.string.loading_is_end), ShadowToast.getTextOfLatestToast());
        List all = new ArrayList(page.serveList);

        // as if the two newest had opened since: the refresh adds them on top and drops the rest
        page.serveList.subList(0, 2).clear();
        list.onShow();
        waitFor(() -> page.serveList.size() == 50);
        assertEquals(all, page.serveList);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(50, page.serveList.size());
    }
}

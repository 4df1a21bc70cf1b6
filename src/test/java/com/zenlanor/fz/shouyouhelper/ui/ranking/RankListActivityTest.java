package com.zenlanor.fz.shouyouhelper.ui.ranking;

import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.find;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.loaded;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.readyForDownloads;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.row;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.ui.ATableFragmentActivity;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest extends ServerTest {

    /** The ranked list of the shown tab, once it has rows. */
    static DropDownUpListView ranked(ATableFragmentActivity activity) throws Exception {
        waitFor(() -> activity.getCurrentPage() != null && find(activity.getCurrentPage().getView(),
                DropDownUpListView.class, v -> rows((ListView) v) > 0) != null);
        return find(activity.getCurrentPage().getView(), DropDownUpListView.class);
    }

    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String firstName(ListView list) {
        return ((GameModel) list.getItemAtPosition(list.getHeaderViewsCount())).getGameName();
    }

    @Test
    public void rankListsPageOpenDetailAndDownload() throws Exception {
        readyForDownloads(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankListActivity.class)
                .putExtra("is_type", true).putExtra("game_type_id", 1).putExtra("game_type_name", "角色扮演");
        RankListActivity rank = Robolectric.buildActivity(RankListActivity.class, intent).setup().get();
        assertEquals("角色扮演", ((TextView) rank.findViewById(R.id.global_title_textview_title)).getText());
        DropDownUpListView hot = ranked(rank);
        // hot: by downloads, 20 a page
        assertEquals("塔防守卫", firstName(hot));
        assertEquals(20, rows(hot));
        hot.onStart2();
        waitFor(() -> rows(hot) == 25);

        int top = hot.getHeaderViewsCount();
        GameModel game = (GameModel) hot.getItemAtPosition(top);
        waitTicking(() -> loaded(row(hot, top).findViewById(R.id.ranking_game_icon)));
        hot.performItemClick(row(hot, top), top, 0);
        Intent detail = shadowOf(rank).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(game.getGameId(), detail.getIntExtra("game_detail_id", 0));
        assertEquals(game.getGameName(), detail.getStringExtra("game_detail_name"));
        row(hot, top).findViewById(R.id.ranking_game_download_btn).performClick();
        CyouApplication app = (CyouApplication) rank.getApplication();
        waitFor(() -> !app.getDownloadStore().listByGameId(game.getGameId()).isEmpty());

        ((ViewPager) rank.findViewById(R.id.ranking_viewpage_contain)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> "星辰之刃".equals(firstName(ranked(rank))));

        TotalRankActivity total = Robolectric.buildActivity(TotalRankActivity.class).setup().get();
        assertEquals("影武者", firstName(ranked(total)));
        ((ViewPager) total.findViewById(R.id.ranking_viewpage_contain)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> "塔防守卫".equals(firstName(ranked(total))));
        ((ViewPager) total.findViewById(R.id.ranking_viewpage_contain)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> "仙剑问情".equals(firstName(ranked(total))));
    }
}

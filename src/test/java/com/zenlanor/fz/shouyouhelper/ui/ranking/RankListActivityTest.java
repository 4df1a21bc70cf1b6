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

import java.util.ArrayList;
import java.util.List;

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

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int k = 0; k < rows(list); k++) {
            names.add(((GameModel) list.getItemAtPosition(list.getHeaderViewsCount() + k)).getGameName());
        }
        return names;
    }

    static void showTab(ATableFragmentActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.ranking_viewpage_contain)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A category's and a status's rank lists hold only their group's games; the total ranking pages through all. */
    @Test
    public void rankListsOfTheirGroupOpenDetailDownloadAndPage() throws Exception {
        readyForDownloads(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankListActivity.class)
                .putExtra("is_type", true).putExtra("game_type_id", 12).putExtra("game_type_name", "动作格斗");
        RankListActivity rank = Robolectric.buildActivity(RankListActivity.class, intent).setup().get();
        assertEquals("动作格斗", ((TextView) rank.findViewById(R.id.global_title_textview_title)).getText());
        DropDownUpListView hot = ranked(rank);
        // hot: by downloads
        assertEquals(List.of("破晓战歌", "末日求生", "铁拳风暴", "影武者"), names(hot));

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

        showTab(rank, 1); // newest first
        waitFor(() -> List.of("铁拳风暴", "影武者", "破晓战歌", "末日求生").equals(names(ranked(rank))));

        intent = new Intent(app, RankListActivity.class)
                .putExtra("is_type", false).putExtra("game_status_id", 22).putExtra("game_type_name", "封测");
        RankListActivity status = Robolectric.buildActivity(RankListActivity.class, intent).setup().get();
        assertEquals(List.of("糖果消消乐", "欢乐斗地主", "帝国崛起", "龙域传说", "王者征途"), names(ranked(status)));

        TotalRankActivity total = Robolectric.buildActivity(TotalRankActivity.class).setup().get();
        assertEquals("影武者", firstName(ranked(total)));
        showTab(total, 1);
        waitFor(() -> "塔防守卫".equals(firstName(ranked(total))));
        DropDownUpListView all = ranked(total);
        assertEquals(20, rows(all));
        all.onLoadMore();
        waitFor(() -> rows(all) == 25);
        showTab(total, 2);
        waitFor(() -> "仙剑问情".equals(firstName(ranked(total))));
    }
}

package com.zenlanor.fz.shouyouhelper.ui.detail;

import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.find;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.loaded;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.readyForDownloads;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.ui.home.HomeActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.HotSlideGallery;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendListActivityTest extends ServerTest {

    @Test
    public void hotGameShowsInfoPanelDetailAndDownload() throws Exception {
        readyForDownloads(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ((HotSlideGallery) home.findViewById(R.id.home_game_galley)).getCount() == 8);
        HotSlideGallery games = home.findViewById(R.id.home_game_galley);
        // the second hot game is game 3, which has one server
        games.performItemClick(null, 1, 1);
        Intent started = shadowOf(home).getNextStartedActivity();

        RecommendListActivity recommend = Robolectric.buildActivity(RecommendListActivity.class, started)
                .setup().get();
        Gallery gallery = find(recommend.getWindow().getDecorView(), Gallery.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gallery.getSelectedItemPosition());
        View item = gallery.getSelectedView();
        assertEquals("幻海仙途", ((TextView) item.findViewById(R.id.recommend_title)).getText());
        assertEquals("仙侠情怀，御剑飞行", ((TextView) item.findViewById(R.id.recommend_content)).getText());
        waitTicking(() -> loaded(gallery.getSelectedView().findViewById(R.id.recommend_bg)));
        View info = gallery.getSelectedView().findViewById(R.id.recommend_content_layout);
        assertEquals(View.VISIBLE, info.getVisibility());
        // the page fills the gallery, its picture behind and the panel at the bottom
        View page = gallery.getSelectedView();
        waitFor(() -> !page.isLayoutRequested());
        assertEquals(gallery.getWidth(), page.getWidth());
        assertEquals(gallery.getHeight(), page.findViewById(R.id.recommend_bg).getHeight());
        assertEquals(gallery.getHeight(), info.getBottom());
        gallery.performItemClick(gallery.getSelectedView(), 1, 1);
        assertEquals(View.INVISIBLE, info.getVisibility());
        gallery.getSelectedView().findViewById(R.id.recommend_drop_button).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());

        gallery.getSelectedView().findViewById(R.id.recommend_game_detail).performClick();
        Intent detail = shadowOf(recommend).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("game_detail_id", 0));

        gallery.getSelectedView().findViewById(R.id.recommend_game_download_btn).performClick();
        CyouApplication app = (CyouApplication) recommend.getApplication();
        waitFor(() -> !app.getDownloadStore().listByGameId(3).isEmpty());
    }
}

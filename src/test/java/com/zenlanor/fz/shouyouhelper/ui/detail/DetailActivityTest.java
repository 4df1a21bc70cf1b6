package com.zenlanor.fz.shouyouhelper.ui.detail;

import static com.zenlanor.fz.shouyouhelper.ui.search.SearchActivityTest.find;
import static com.zenlanor.fz.shouyouhelper.ui.search.SearchActivityTest.openDetail;
import static com.zenlanor.fz.shouyouhelper.ui.search.SearchActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.ui.gift.GiftDetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.gift.GiftScreens;
import com.zenlanor.fz.shouyouhelper.ui.widget.HotSlideGallery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends ServerTest {

    /** The session is kept in a static field, which outlives the test's application. */
    @After
    public void tearDown() {
        LoginSession.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void infoServerAndGiftPages() throws Exception {
        DetailActivity detail = openDetail("幻海");
        GameInfoFragment info = (GameInfoFragment) detail.getPage(1);
        waitFor(() -> info.gameInfo != null);
        assertEquals(3, info.gameInfo.getGameId());
        TextView intro = (TextView) detail.findViewById(R.id.detail_game_description);
        assertTrue(intro.getText().toString().contains("修仙问道"));
        TextView fun = (TextView) detail.findViewById(R.id.detail_game_good_value);
        assertEquals("29", fun.getText().toString());
        // the info page is as wide as its pager
        ScrollView page = detail.findViewById(R.id.detail_scrollview_info);
        waitFor(() -> !page.isLayoutRequested());
        assertEquals(((View) page.getParent().getParent()).getWidth(), page.getChildAt(0).getWidth());

        // vote fun: the count goes up by one
        detail.findViewById(R.id.fun_button_layout).performClick();
        waitFor(() -> "30".equals(fun.getText().toString()));

        // a screenshot opens the picture viewer, a tap closes it
        HotSlideGallery gallery = (HotSlideGallery) detail.findViewById(R.id.detail_gallery_info);
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        Intent pic = shadowOf(detail).getNextStartedActivity();
        assertEquals(3, pic.getStringArrayListExtra("game_screen_list").size());
        InfoPicActivity viewer = Robolectric.buildActivity(InfoPicActivity.class, pic).setup().get();
        tap(find(viewer.getWindow().getDecorView(), android.widget.Gallery.class), 0);
        assertTrue(viewer.isFinishing());

        // a recommended game opens its own detail page
        GridView recommends = (GridView) detail.findViewById(R.id.detail_game_recommend);
        tap(recommends, 0);
        Intent other = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), other.getComponent().getClassName());
        assertTrue(other.getIntExtra("game_detail_id", 3) != 3);

        // the server page shows the server's page for the game
        detail.selectPage(0);
        WebView web = (WebView) detail.findViewById(R.id.detail_server_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/game/server?id=3&is_new=1"));

        // gifts: a row opens the gift's page; reserving needs a bound phone
        detail.selectPage(2);
        GiftInfoFragment gifts = (GiftInfoFragment) detail.getPage(2);
        waitFor(() -> gifts.giftList.size() > 0);
        ListView list = find(gifts.getView(), ListView.class);
        tap(list, list.getHeaderViewsCount());
        assertEquals(GiftDetailActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        String device = GiftScreens.freshDevice(server);
        detail.findViewById(R.id.detail_bottom_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals("com.zenlanor.fz.shouyouhelper.ui.setting.RelevanceActivity",
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        GiftScreens.bound(server, device, "13800000011");
        detail.findViewById(R.id.detail_bottom_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && getString(R.string.detail_gift_reserve_success_content)
                .equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString()));
    }

    @Test
    public void wantForAGameWithoutServers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("game_detail_id", 26); // the stand-in's game with no server yet
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        GameInfoFragment info = (GameInfoFragment) detail.getPage(1);
        waitFor(() -> info.gameInfo != null);
        assertEquals(View.GONE, detail.findViewById(R.id.detail_fun_layout).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_want_layout).getVisibility());
        TextView count = (TextView) detail.findViewById(R.id.detail_game_value);
        long wanted = info.gameInfo.getExpectScore();
        detail.findViewById(R.id.detail_want_layout).performClick();
        waitFor(() -> String.format(getString(R.string.detail_expect), wanted + 1L).equals(count.getText().toString()));
        assertEquals(getString(R.string.not_included),
                ((TextView) detail.findViewById(R.id.detail_control_text)).getText().toString());
        detail.findViewById(R.id.detail_control_layout).performClick();
        assertEquals(getString(R.string.download_no_client), ShadowToast.getTextOfLatestToast());
    }

    static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}

package com.zenlanor.fz.shouyouhelper.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.detail.RecommendListActivity;
import com.zenlanor.fz.shouyouhelper.ui.gift.GiftDetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.news.NewsActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;
import com.zenlanor.fz.shouyouhelper.ui.widget.HotSlideGallery;
import com.zenlanor.fz.shouyouhelper.ui.widget.SlideGallery;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ServerTest {

    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, v -> true);
    }

    /** The first shown view of the type that passes the test, depth first. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<View> test) {
        if (type.isInstance(root) && root.isShown() && test.test(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** waitFor that also moves the clock, so delayed redraws (image refreshes) run. */
    public static void waitTicking(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** True once the image shows a downloaded bitmap instead of a resource placeholder. */
    public static boolean loaded(ImageView image) {
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1;
    }

    /** Wi-Fi and a mounted card, as downloads need. */
    public static void readyForDownloads(android.content.Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newsListPagesRefreshesAndOpensNews() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment page = (HomeFragment) home.getPage(0);
        waitFor(() -> page.newsList.size() == 20);
        DropDownUpListView list = find(page.getView(), DropDownUpListView.class);
        int first = list.getHeaderViewsCount();

        list.onStart2();
        waitFor(() -> page.newsList.size() == 24);
        list.onShow();
        waitFor(() -> page.newsList.size() == 20);

        // the newest news links games 1 and 2, the next one game 5 only
        list.performItemClick(list.getChildAt(first), first, 0);
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(1, news.getIntExtra("news_id", 0));
        assertEquals("星辰之刃新版本今日上线", news.getStringExtra("news_title"));
        assertEquals("1001", news.getStringExtra("comment_id"));
        assertTrue(news.getStringExtra("news_url").endsWith("/news/newsdetail?id=1"));
        assertTrue(news.getStringExtra("news_pic").contains("/pic/n1"));
        assertTrue(news.getStringExtra("news_summary").startsWith("星辰之刃："));
        assertFalse(news.hasExtra("game_detail_id"));
        list.performItemClick(list.getChildAt(first + 1), first + 1, 0);
        assertEquals(5, shadowOf(home).getNextStartedActivity().getIntExtra("game_detail_id", 0));

        ImageView icon = list.getChildAt(first).findViewById(R.id.home_news_imageview);
        waitTicking(() -> loaded(icon));
    }

    @Test
    public void carouselAutoPlaysAndTapOpensItsSlide() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment page = (HomeFragment) home.getPage(0);
        SlideGallery slides = home.findViewById(R.id.home_top_gallery);
        waitFor(() -> page.gameList.size() == 8 && page.newsList.size() == 20);

        tap(slides, 10, 10);
        Intent first = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(1, first.getIntExtra("game_detail_id", 0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        tap(slides, 10, 10);
        Intent second = shadowOf(home).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(1, second.getIntExtra("game_gift_id", 0));
    }

    @Test
    public void hotGameOpensRecommendListWithInfoDetailAndDownload() throws Exception {
        readyForDownloads(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment page = (HomeFragment) home.getPage(0);
        waitFor(() -> page.gameList.size() == 8);
        HotSlideGallery games = home.findViewById(R.id.home_game_galley);
        shadowOf(Looper.getMainLooper()).idle();
        // the second hot game is game 3, which has one server
        games.performItemClick(games.getChildAt(1 - games.getFirstVisiblePosition()), 1, 1);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RecommendListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("game_hot_sel_position", 0));

        RecommendListActivity recommend = Robolectric.buildActivity(RecommendListActivity.class, started)
                .setup().get();
        android.widget.Gallery gallery = find(recommend.getWindow().getDecorView(), android.widget.Gallery.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, gallery.getCount());
        assertEquals(1, gallery.getSelectedItemPosition());
        View item = gallery.getSelectedView();
        View info = item.findViewById(R.id.recommend_content_layout);
        assertEquals(View.VISIBLE, info.getVisibility());
        gallery.performItemClick(item, 1, 1);
        assertEquals(View.INVISIBLE, info.getVisibility());

        item.findViewById(R.id.recommend_game_detail).performClick();
        Intent detail = shadowOf(recommend).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("game_detail_id", 0));

        item.findViewById(R.id.recommend_game_download_btn).performClick();
        com.zenlanor.fz.shouyouhelper.util.CyouApplication app =
                (com.zenlanor.fz.shouyouhelper.util.CyouApplication) recommend.getApplication();
        waitFor(() -> !app.getDownloadStore().listByGameId(3).isEmpty());
    }
}

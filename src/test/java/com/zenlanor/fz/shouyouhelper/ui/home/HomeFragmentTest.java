package com.zenlanor.fz.shouyouhelper.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.SettingsStore;
import com.zenlanor.fz.shouyouhelper.task.TaskListenerRegistry;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.detail.RecommendListActivity;
import com.zenlanor.fz.shouyouhelper.ui.gift.GiftDetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.news.NewsActivity;
import com.zenlanor.fz.shouyouhelper.ui.ranking.TotalRankActivity;
import com.zenlanor.fz.shouyouhelper.ui.topic.TopicActivity;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;
import com.zenlanor.fz.shouyouhelper.ui.widget.HotSlideGallery;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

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
import org.robolectric.util.ReflectionHelpers;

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

    /** The shown row of an adapter position. */
    public static View row(AdapterView<?> list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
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
        Drawable shown = image.getDrawable();
        return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null
                && shadowOf(shown).getCreatedFromResId() == -1;
    }

    /** Wi-Fi and a mounted card, as downloads need. */
    public static void readyForDownloads(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The feed is in and no slide or hot-game request is still out: the page asks for both twice
     * at start (and again on a refresh), and a late answer lays the carousel out again at slide 0.
     */
    static boolean feedLoaded(HomeFragment page) {
        TaskListenerRegistry running = ((CyouApplication) page.getActivity().getApplication()).getTaskRegistry();
        for (String request : new String[] {"focusRequest", "gameRequest"}) {
            TaskMark mark = ReflectionHelpers.getField(page, request);
            if (mark.getTaskStatus() != 0 || running.findListener(mark) != null) {
                return false;
            }
        }
        return page.newsList.size() == 20 && page.gameList.size() == 8;
    }

    static int shownPage(ViewPager pager) {
        return (Integer) ReflectionHelpers.getField(pager, "currentItem");
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeFeedPagesAndOpensNewsSlidesAndHotGames() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment page = (HomeFragment) home.getPage(0);
        waitFor(() -> feedLoaded(page));
        DropDownUpListView list = find(page.getView(), DropDownUpListView.class);
        int first = list.getHeaderViewsCount();

        list.onLoadMore();
        waitFor(() -> page.newsList.size() == 24);
        list.onShow();
        waitFor(() -> feedLoaded(page));

        // the first slide is game 1's detail (tapped before the carousel's first turn at 5 s)
        tap(home.findViewById(R.id.home_top_gallery), 10, 10);
        Intent slide = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals(1, slide.getIntExtra("game_detail_id", 0));

        // the newest news links games 1 and 2, the next one game 5 only
        list.performItemClick(null, first, 0);
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(1, news.getIntExtra("news_id", 0));
        assertEquals("星辰之刃新版本今日上线", news.getStringExtra("news_title"));
        assertEquals("1001", news.getStringExtra("comment_id"));
        assertTrue(news.getStringExtra("news_url").endsWith("/news/newsdetail?id=1"));
        assertTrue(news.getStringExtra("news_pic").contains("/pic/n1"));
        assertTrue(news.getStringExtra("news_summary").startsWith("星辰之刃："));
        assertFalse(news.hasExtra("game_detail_id"));
        list.performItemClick(null, first + 1, 0);
        assertEquals(5, shadowOf(home).getNextStartedActivity().getIntExtra("game_detail_id", 0));
        ImageView icon = row(list, first).findViewById(R.id.home_news_imageview);
        waitTicking(() -> loaded(icon));

        HotSlideGallery games = home.findViewById(R.id.home_game_galley);
        View game = row(games, 1);
        waitTicking(() -> loaded(game.findViewById(R.id.home_games_imageview)));
        games.performItemClick(game, 1, 1);
        Intent hot = shadowOf(home).getNextStartedActivity();
        assertEquals(RecommendListActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals(1, hot.getIntExtra("game_hot_sel_position", 0));
        assertEquals(8, hot.getParcelableArrayListExtra("game_hot_recommend_list").size());
    }

    @Test
    public void carouselAutoPlaysAndRoutesEachSlideType() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment page = (HomeFragment) home.getPage(0);
        waitFor(() -> feedLoaded(page));
        // 5 s on, the carousel shows the second slide (gift 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        tap(home.findViewById(R.id.home_top_gallery), 10, 10);
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("game_gift_id", 0));

        // the stand-in's slides have the types 1 to 11 in order
        Object[][] opens = {
                {DetailActivity.class, "game_detail_id", 1}, {GiftDetailActivity.class, "game_gift_from_type", 0},
                {GiftDetailActivity.class, "game_gift_from_type", 1}, {TotalRankActivity.class, null, 0},
                {TopicActivity.class, "game_topic_id", 1}};
        for (int i = 0; i < opens.length; i++) {
            page.onSelected(i);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class) opens[i][0]).getName(), started.getComponent().getClassName());
            if (opens[i][1] != null) {
                assertEquals(opens[i][2], started.getIntExtra((String) opens[i][1], -1));
            }
        }
        page.onSelected(5);
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.example.com/event", link.getDataString());

        page.onSelected(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.getCurrentPageIndex());
        assertEquals(2, shownPage(home.findViewById(R.id.category_viewpage_contain)));
        int[] giftPages = {0, 2, 1};
        for (int i = 0; i < 3; i++) {
            home.findViewById(R.id.main_radio_home).performClick();
            page.onSelected(7 + i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, home.getCurrentPageIndex());
            assertEquals(giftPages[i], shownPage(home.findViewById(R.id.gift_viewpage_contain)));
        }
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        page.onSelected(10);
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(2, news.getIntExtra("news_id", 0));
        assertEquals("1002", news.getStringExtra("comment_id"));
        assertEquals(5, news.getIntExtra("game_detail_id", 0));
    }

    @Test
    public void noPictureSettingKeepsPlaceholders() throws Exception {
        new SettingsStore(RuntimeEnvironment.getApplication()).setNoPicture(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment page = (HomeFragment) home.getPage(0);
        waitFor(() -> page.newsList.size() == 20 && page.gameList.size() == 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DropDownUpListView list = find(page.getView(), DropDownUpListView.class);
        ImageView news = row(list, list.getHeaderViewsCount()).findViewById(R.id.home_news_imageview);
        assertEquals(R.drawable.nopic_image_news, shadowOf(news.getDrawable()).getCreatedFromResId());
        HotSlideGallery games = home.findViewById(R.id.home_game_galley);
        ImageView game = row(games, 0).findViewById(R.id.home_games_imageview);
        assertEquals(R.drawable.nopic_image_game, shadowOf(game.getDrawable()).getCreatedFromResId());
    }
}

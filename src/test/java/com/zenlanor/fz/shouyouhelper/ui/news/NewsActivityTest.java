package com.zenlanor.fz.shouyouhelper.ui.news;

import static com.zenlanor.fz.shouyouhelper.ui.search.SearchActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.model.CommentModel;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.topic.TopicActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest extends ServerTest {

    /** The intent a news row of the home feed starts (HomeFragment.onItemClicked). */
    public static NewsActivity openNews(int newsId, int gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
        intent.putExtra("comment_id", String.valueOf(1000 + newsId));
        intent.putExtra("news_pic", server.getUrl() + "/pic/n" + newsId + "_160x120.png");
        intent.putExtra("news_title", "title " + newsId);
        intent.putExtra("news_summary", "summary " + newsId);
        intent.putExtra("news_id", Integer.valueOf(newsId));
        if (gameId != 0) {
            intent.putExtra("game_detail_id", Integer.valueOf(gameId));
        }
        return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
    }

    static NewsFragment fragment(NewsActivity activity) {
        return (NewsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The article page, its comments page by page, the topic bar and a posted comment. */
    @Test
    public void articleCommentsTopicAndNewComment() throws Exception {
        NewsActivity activity = openNews(1, 0);
        NewsFragment fragment = fragment(activity);
        WebView web = activity.findViewById(R.id.news_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.getUrl() + "/news/newsdetail?id=1&width="));
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        waitFor(() -> fragment.comments.size() == 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the article starts below the title bar
        TitleView bar = find(fragment.getView(), TitleView.class);
        int[] article = new int[2];
        int[] title = new int[2];
        web.getLocationInWindow(article);
        bar.getLocationInWindow(title);
        assertTrue(article[1] >= title[1] + bar.getHeight());
        fragment.onLoadMore(); // the list reached its end: next page
        waitFor(() -> fragment.comments.size() == 23);

        View topic = activity.findViewById(R.id.news_topic_image);
        waitFor(() -> topic.getVisibility() == View.VISIBLE);
        topic.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("game_topic_id", 0));

        activity.findViewById(R.id.global_title_button_custom).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        Activity dialog = Robolectric.buildActivity(NewsDetailDialogActivity.class, forResult.intent).setup().get();
        EditText edit = dialog.findViewById(R.id.news_comment_edit);
        edit.setText(" x ");
        dialog.findViewById(R.id.news_submit).performClick();
        assertFalse(dialog.isFinishing());
        edit.setText("画面真不错");
        dialog.findViewById(R.id.news_submit).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(activity).receiveResult(forResult.intent, shadowOf(dialog).getResultCode(),
                shadowOf(dialog).getResultIntent());
        String ok = activity.getString(R.string.news_submit_success);
        waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));

        NewsFragment again = fragment(openNews(1, 0));
        waitFor(() -> again.comments.size() == 20);
        assertEquals("画面真不错", ((CommentModel) again.comments.get(0)).getContent());
    }

    /** Without a topic the bar shows the linked game: a tap opens it, its button downloads. */
    @Test
    public void gameBarOpensGameAndDownloads() throws Exception {
        NewsActivity activity = openNews(14, 3);
        TextView name = activity.findViewById(R.id.news_game_name);
        waitFor(() -> "幻海仙途".contentEquals(name.getText()));
        assertTrue(activity.findViewById(R.id.news_game_layout).isShown());
        activity.findViewById(R.id.news_game_layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("game_detail_id", 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.news_game_download_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick(); // on the mobile network
        CyouApplication app = (CyouApplication) activity.getApplication();
        waitFor(() -> app.getDownloadStore().listByGameId(3).size() == 1);
        assertEquals("com.zenlanor.fz.shouyouhelper.ACTION_SERVICE_DOWNLOAD_REQUEST",
                shadowOf(app).getNextStartedService().getAction());
    }
}

package com.zenlanor.fz.shouyouhelper.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.ui.detail.InfoPicActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsWebViewClientTest extends ServerTest {

    /** A picture link of the article opens the gallery on that picture; other links the browser. */
    @Test
    public void pictureLinksOpenGalleryOtherLinksBrowser() {
        NewsActivity activity = NewsActivityTest.openNews(2, 5);
        WebView web = activity.findViewById(R.id.news_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String p0 = server.getUrl() + "/pic/n2p0_300x168.png", p1 = server.getUrl() + "/pic/n2p1_300x168.png";
        assertTrue(client.shouldOverrideUrlLoading(web, "picview://gallery/show?image=" + p1 + ":" + p0 + "," + p1));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoPicActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Arrays.asList(p0, p1), gallery.getStringArrayListExtra("game_screen_list"));
        assertEquals(1, gallery.getIntExtra("game_screen_index", -1));

        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.example.com/source/2"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/source/2", browser.getDataString());
    }
}

package com.zenlanor.fz.shouyouhelper.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.ui.news.NewsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest extends ServerTest {

    /**
     * The article's video link opens the player, which waits for the user to unlock, shows
     * the loading percent, and after a pause goes on where it was.
     */
    @Test
    public void articleVideoPlaysAfterUnlockAndKeepsPosition() throws Exception {
        Activity news = NewsActivityTest.openNews(1, 0);
        WebView web = news.findViewById(R.id.news_webview);
        String link = server.getUrl() + "/video/n1.m3u8";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent intent = shadowOf(news).getNextStartedActivity();
        assertEquals(link, intent.getStringExtra("video_url"));

        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity activity = controller.get();
        VideoView video = (VideoView) ((LinearLayout) activity.findViewById(R.id.video_view)).getChildAt(0);
        ShadowVideoView player = shadowOf(video);
        assertNull(player.getVideoPath());
        shadowOf(keyguard).setinRestrictedInputMode(false);
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        waitFor(() -> link.equals(player.getVideoPath()));
        controller.pause(); // left while still loading: it plays once back
        controller.resume();

        MediaPlayer mp = new MediaPlayer();
        player.getOnPreparedListener().onPrepared(mp);
        assertTrue(video.isPlaying());
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener");
        buffering.onBufferingUpdate(mp, 42);
        TextView loading = activity.findViewById(R.id.video_loading);
        assertEquals(activity.getString(R.string.video_loading) + "42%", loading.getText().toString());

        video.seekTo(12000); // played up to 12 s
        controller.pause();
        video.seekTo(0); // the next player starts from the beginning
        controller.resume();
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(12000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
    }

    /** A player opened without a video URL says so and closes. */
    @Test
    public void withoutVideoUrlToastsAndFinishes() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.video_no_found), ShadowToast.getTextOfLatestToast());
    }
}

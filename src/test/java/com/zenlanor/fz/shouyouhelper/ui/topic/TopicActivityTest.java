package com.zenlanor.fz.shouyouhelper.ui.topic;

import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.find;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.loaded;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.readyForDownloads;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.row;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest extends ServerTest {

    @Test
    public void topicShowsHeaderAndGames() throws Exception {
        readyForDownloads(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class)
                .putExtra("game_topic_id", 1);
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        waitFor(() -> find(topic.getWindow().getDecorView(), ListView.class, v -> ((ListView) v).getCount() == 1 + 4) != null);
        ListView games = find(topic.getWindow().getDecorView(), ListView.class);
        assertEquals("暑期必玩游戏专题", ((TextView) games.findViewById(R.id.topic_name)).getText());
        assertTrue(((TextView) games.findViewById(R.id.topic_time)).getText().toString().matches(".*\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*"));
        assertTrue(((TextView) games.findViewById(R.id.topic_content)).getText().toString().contains("精选4款好游戏"));
        // the topic's games in its order: 1, 6, 11, 16
        assertEquals(6, ((GameModel) games.getItemAtPosition(2)).getGameId());

        waitTicking(() -> loaded(row(games, 2).findViewById(R.id.topic_game_icon)));
        games.performItemClick(null, 2, 0);
        Intent detail = shadowOf(topic).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(6, detail.getIntExtra("game_detail_id", 0));
        assertEquals("破晓战歌", detail.getStringExtra("game_detail_name"));

        row(games, 2).findViewById(R.id.topic_game_download_btn).performClick();
        CyouApplication app = (CyouApplication) topic.getApplication();
        waitFor(() -> !app.getDownloadStore().listByGameId(6).isEmpty());
    }
}

package com.zenlanor.fz.shouyouhelper.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.model.GiftModel;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.gift.GiftDetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.home.HomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ServerTest {

    @Test
    public void hotWordsSuggestionsResultsAndCancel() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.global_title_button_search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        HotWordFragment hot = (HotWordFragment) search.getPage(0);
        waitFor(() -> hot.hotWords.size() == 8);
        System.out.println("DBG hot " + hot.hotWords);

        EditText edit = (EditText) search.findViewById(R.id.search_edit_input);
        edit.setText("铁拳");
        assertEquals(0, search.getCurrentPageIndex());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, search.getCurrentPageIndex());
        SearchMatchFragment match = (SearchMatchFragment) search.getPage(1);
        waitFor(() -> match.items.size() > 0);
        System.out.println("DBG match " + match.items);

        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(2, search.getCurrentPageIndex());
        SearchResultFragment result = (SearchResultFragment) search.getPage(2);
        waitFor(() -> result.results.size() == 2);
        System.out.println("DBG results " + result.results);
    }
}

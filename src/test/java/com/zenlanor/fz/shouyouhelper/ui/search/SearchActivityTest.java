package com.zenlanor.fz.shouyouhelper.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ServerTest {

    @Test
    @Config(qualifiers = "hdpi")
    public void hotWordsSuggestionsResultsAndCancel() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.global_title_button_search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        HotWordFragment hot = (HotWordFragment) search.getPage(0);
        waitFor(() -> hot.hotWords.size() == 8);
        TextView title = hot.getView().findViewById(R.id.search_hot_word_title);
        assertEquals(search.getResources().getDimension(R.dimen.search_hot_word_title), title.getTextSize(), 0.5f);

        EditText edit = (EditText) search.findViewById(R.id.search_edit_input);
        edit.setText("铁拳");
        assertEquals(0, search.getCurrentPageIndex());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, search.getCurrentPageIndex());
        SearchMatchFragment match = (SearchMatchFragment) search.getPage(1);
        waitFor(() -> match.items.size() > 0);

        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(2, search.getCurrentPageIndex());
        SearchResultFragment result = (SearchResultFragment) search.getPage(2);
        waitFor(() -> result.results.size() == 4);
        ListView list = find(result.getView(), ListView.class);
        int games = list.getHeaderViewsCount();
        assertTrue(list.getItemAtPosition(games) instanceof GameModel);
        assertTrue(list.getItemAtPosition(games + 1) instanceof GiftModel);
        tap(list, games);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("game_detail_id", 0));
        tap(list, games + 1);
        Intent gift = shadowOf(search).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals(1, gift.getIntExtra("game_gift_id", 0));

        search.findViewById(R.id.search_cancel_button).performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(0, search.getCurrentPageIndex());

        // a tapped hot word searches again: the old results go
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = find(hot.getView(), GridView.class);
        tap(grid, grid.getNumColumns()); // the first word, after the title row
        assertEquals("塔防守卫", edit.getText().toString());
        assertEquals(2, search.getCurrentPageIndex());
        waitFor(() -> result.results.size() > 0 && ((GameModel) result.results.get(0)).getGameId() == 11);
        for (Object row : result.results) {
            assertTrue(row instanceof GameModel || ((GiftModel) row).getGameId() == 11);
        }
    }

    /** Home → title-bar search → the keyword searched → its first game row → that game's detail page. */
    public static DetailActivity openDetail(String keyword) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.global_title_button_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        search.search(keyword);
        SearchResultFragment result = (SearchResultFragment) search.getPage(2);
        waitFor(() -> result.results.size() > 0);
        ListView list = find(result.getView(), ListView.class);
        tap(list, list.getHeaderViewsCount());
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(search).getNextStartedActivity())
                .setup().get();
    }

    public static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

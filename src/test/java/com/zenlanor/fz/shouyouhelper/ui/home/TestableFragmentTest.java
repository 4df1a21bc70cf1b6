package com.zenlanor.fz.shouyouhelper.ui.home;

import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.find;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.loaded;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.row;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.model.GiftTestInfo;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpExListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestableFragmentTest extends ServerTest {

    static int children(TestableFragment page) {
        int n = 0;
        for (Object group : page.testData.values()) {
            n += ((List) group).size();
        }
        return n;
    }

    @Test
    public void gameTestsGroupByDayPageAndOpenDetail() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.main_radio_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestableFragment page = (TestableFragment) home.getPage(2);
        waitFor(() -> children(page) == 20);
        DropDownUpExListView list = find(page.getView(), DropDownUpExListView.class);
        // 20 tests on 16 days, latest first; two games test on the latest day
        assertEquals(16, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        GiftTestInfo latest = (GiftTestInfo) list.getExpandableListAdapter().getChild(0, 0);
        int day = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0));
        assertEquals(page.testData.keySet().iterator().next(),
                ((TextView) row(list, day).findViewById(R.id.game_test_time)).getText());

        list.onLoadMore();
        waitFor(() -> children(page) == 25);
        assertEquals(21, list.getExpandableListAdapter().getGroupCount());

        int first = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        waitTicking(() -> loaded(row(list, first).findViewById(R.id.game_test_child_icon)));
        row(list, first).findViewById(R.id.game_test_child_content_layout).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(latest.getGameId(), detail.getIntExtra("game_detail_id", 0));
        assertEquals(latest.getGameName(), detail.getStringExtra("game_detail_name"));
    }

    static String layout(TestableFragment page) {
        StringBuilder b = new StringBuilder();
        for (Object day : page.testData.keySet()) {
            b.append(day).append(':');
            for (Object test : (List) page.testData.get(day)) {
                b.append(((GiftTestInfo) test).getGameId()).append(',');
            }
        }
        return b.toString();
    }

    @Test
    public void refreshPutsNewTestsOnTopInOrderWithoutDuplicates() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.main_radio_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestableFragment page = (TestableFragment) home.getPage(2);
        waitFor(() -> children(page) == 20);
        String loaded = layout(page);
        // as if the latest day and the two tests of the sixth day had come since
        page.testData.remove(page.testData.keySet().iterator().next());
        ((List) new ArrayList(page.testData.values()).get(4)).clear();

        find(page.getView(), DropDownUpExListView.class).onShow();
        waitFor(() -> children(page) == 20);
        assertEquals(loaded, layout(page));
    }
}

package com.zenlanor.fz.shouyouhelper.ui.home;

import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.find;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.loaded;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.row;
import static com.zenlanor.fz.shouyouhelper.ui.home.HomeFragmentTest.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.model.BaseListModel;
import com.zenlanor.fz.shouyouhelper.ui.ranking.RankListActivity;
import com.zenlanor.fz.shouyouhelper.ui.ranking.TotalRankActivity;
import com.zenlanor.fz.shouyouhelper.ui.topic.TopicActivity;
import com.zenlanor.fz.shouyouhelper.ui.topic.TopicListActivity;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest extends ServerTest {

    static GridView plainGrid(View root) {
        return find(root, GridView.class, v -> v.getClass() == GridView.class);
    }

    @Test
    public void categoryTabOpensRankingsAndTopics() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.main_radio_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View category = home.getPage(1).getView();

        // classify grid: a 2-column header row (the ranking banner), then the six categories
        waitFor(() -> find(category, GridView.class) != null);
        GridView classify = find(category, GridView.class);
        waitFor(() -> classify.getAdapter().getCount() == 2 + 6);
        waitTicking(() -> loaded(row(classify, 2).findViewById(R.id.classify_icon)));
        classify.performItemClick(null, 2, 0);
        Intent rank = shadowOf(home).getNextStartedActivity();
        assertEquals(RankListActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(true, rank.getBooleanExtra("is_type", false));
        assertEquals(11, rank.getIntExtra("game_type_id", 0));
        assertEquals("角色扮演", rank.getStringExtra("game_type_name"));
        category.findViewById(R.id.ranking_imageview).performClick();
        assertEquals(TotalRankActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ViewPager pager = category.findViewById(R.id.category_viewpage_contain);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> plainGrid(pager) != null && plainGrid(pager).getAdapter().getCount() == 5);
        GridView status = plainGrid(pager);
        status.performItemClick(null, 1, 1);
        Intent byStatus = shadowOf(home).getNextStartedActivity();
        assertFalse(byStatus.getBooleanExtra("is_type", true));
        assertEquals(22, byStatus.getIntExtra("game_status_id", 0));
        assertEquals("封测", byStatus.getStringExtra("game_type_name"));

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> find(pager, DropDownUpListView.class) != null);
        DropDownUpListView topics = find(pager, DropDownUpListView.class);
        waitFor(() -> topics.getAdapter().getCount() == 20 + 2);
        topics.onLoadMore();
        waitFor(() -> topics.getAdapter().getCount() == 22 + 2);
        waitTicking(() -> loaded(row(topics, 1).findViewById(R.id.topic_icon)));
        BaseListModel topic = (BaseListModel) topics.getItemAtPosition(1);
        topics.performItemClick(null, 1, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(topic.getId(), opened.getIntExtra("game_topic_id", 0));

        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        waitFor(() -> find(list.getWindow().getDecorView(), DropDownUpListView.class) != null);
        ListView same = find(list.getWindow().getDecorView(), DropDownUpListView.class);
        waitFor(() -> same.getAdapter().getCount() == 20 + 2);
        assertEquals(topic.getName(), ((BaseListModel) same.getItemAtPosition(1)).getName());
    }
}

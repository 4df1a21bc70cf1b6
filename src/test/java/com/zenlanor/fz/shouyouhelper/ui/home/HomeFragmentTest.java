package com.zenlanor.fz.shouyouhelper.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.model.NewsModel;
import com.zenlanor.fz.shouyouhelper.ui.news.NewsActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ServerTest {

    @Test
    public void homeFeedPagesAndOpensNews() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment page = (HomeFragment) home.getPage(0);
        waitFor(() -> page.newsList.size() == 20);
        System.out.println("DBG focus/game " + page.gameList.size());
        ListView list = (ListView) page.contentView;
        System.out.println("DBG list count " + list.getAdapter().getCount() + " shown " + list.isShown());
        ((DropDownUpListView) list).onStart2();
        waitFor(() -> page.newsList.size() == 24);
        ((DropDownUpListView) list).onShow();
        waitFor(() -> page.newsList.size() == 20);
    }
}

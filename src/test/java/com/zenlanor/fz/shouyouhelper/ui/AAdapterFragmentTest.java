package com.zenlanor.fz.shouyouhelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.ui.topic.TopicListActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Loading states and paging of the list screens, on the topic list (22 topics, pages of 20). */
@RunWith(RobolectricTestRunner.class)
public class AAdapterFragmentTest extends ServerTest {

    private static void serverDown(boolean down) {
        System.setProperty("shouyou.server.url", down ? "http://localhost:1" : server.getUrl());
    }

    @After
    public void serverUp() {
        serverDown(false);
    }

    private static ALoadableFragment open() {
        TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        return (ALoadableFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Rows of the list, without its pull header and more footer. */
    private static int rows(ALoadableFragment f) {
        return ((ListView) f.contentView).getAdapter().getCount() - 2;
    }

    private static void toast(int text) throws Exception {
        String s = RuntimeEnvironment.getApplication().getString(text);
        waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void failedLoadShowsTheErrorViewWhichRetriesAndAFailedRefreshKeepsTheRows() throws Exception {
        serverDown(true);
        ALoadableFragment f = open();
        waitFor(() -> f.currentTask.getTaskStatus() == 2);
        String retry = f.getString(R.string.global_loadable_link_error_text);
        View error = find(f.getView(), v -> v instanceof TextView && retry.equals(((TextView) v).getText().toString()));
        assertTrue(error.isShown());
        assertFalse(f.contentView.isShown());

        serverDown(false);
        error.performClick();
        assertFalse(error.isShown());
        assertTrue(find(f.getView(), v -> v instanceof ProgressBar && v.getParent() == f.contentView.getParent()).isShown());
        waitFor(() -> f.contentView.isShown() && rows(f) == 20);

        serverDown(true);
        ((DropDownUpListView) f.contentView).onShow();
        toast(R.string.refresh_fail_hint);
        assertEquals(20, rows(f));
        assertTrue(f.contentView.isShown());

        // refreshing again once the server is back loads the list again
        serverDown(false);
        ((DropDownUpListView) f.contentView).onShow();
        waitFor(() -> f.currentTask.getTaskStatus() == 0);
    }

    @Test
    public void failedNextPageIsAskedAgain() throws Exception {
        ALoadableFragment f = open();
        waitFor(() -> rows(f) == 20);
        DropDownUpListView list = (DropDownUpListView) f.contentView;

        serverDown(true);
        list.onLoadMore();
        toast(R.string.loading_fail_hint);
        assertEquals(20, rows(f));
        serverDown(false);
        list.onLoadMore();
        waitFor(() -> rows(f) == 22);
    }
}

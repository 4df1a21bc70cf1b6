package com.zenlanor.fz.shouyouhelper.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.model.GiftModel;
import com.zenlanor.fz.shouyouhelper.ui.home.HomeActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftListFragmentTest extends ServerTest {

    /** The gift list of the home screen's gift tab (its first page, the "gift" kind). */
    static DropDownUpListView giftList(View root) {
        if (root instanceof DropDownUpListView && root.isShown()
                && ((ListView) root).getAdapter() != null) {
            return (DropDownUpListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                DropDownUpListView found = giftList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int rows(DropDownUpListView list) {
        return list == null ? 0 : list.getAdapter().getCount() - 2;
    }

    @Test
    public void giftTabPagesRefreshesAndOpensDetail() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.main_radio_gift).performClick();
        View root = home.getWindow().getDecorView();
        waitFor(() -> rows(giftList(root)) == 20);
        DropDownUpListView list = giftList(root);
        GiftModel first = (GiftModel) list.getItemAtPosition(1);
        assertEquals(2, first.getKind());

        list.onLoadMore();
        waitFor(() -> rows(list) == 21);
        list.onShow();
        waitFor(() -> rows(list) == 20);

        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first.getGiftId(), started.getIntExtra("game_gift_id", 0));
        assertTrue(started.hasExtra("game_gift_from_type"));
    }
}

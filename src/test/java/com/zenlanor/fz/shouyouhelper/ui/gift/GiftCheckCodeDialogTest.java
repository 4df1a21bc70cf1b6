package com.zenlanor.fz.shouyouhelper.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.lib.http.StatusCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftCheckCodeDialogTest extends ServerTest {

    @Test
    public void pickedTilesMakeTheCodeAndDeleteDropsTheLast() throws Exception {
        GiftScreens.freshDevice(server);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> codes = new ArrayList<>();
        new GiftCheckCodeDialog(activity, new StatusCallback() {
            public void onCodeEntered(String code) {
                codes.add(code);
            }

            public void onComplete() {
            }
        }, "13500000000");
        GiftCheckCodeDialog dialog = GiftScreens.pictureDialog();
        ViewGroup grid = dialog.findViewById(R.id.gd_dialog_choose_layout);
        // all nine tiles show inside the grid
        waitFor(() -> !grid.isLayoutRequested() && grid.getHeight() > 0);
        int shown = 0;
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View tile = row.getChildAt(c);
                shown += tile.getHeight() > 0 && row.getTop() + tile.getBottom() <= grid.getHeight() ? 1 : 0;
            }
        }
        assertEquals(9, shown);

        GiftScreens.pickTiles(dialog, "0001000100000000");
        dialog.findViewById(R.id.gd_dialog_delete_vcode).performClick();
        GiftScreens.pickTiles(dialog, "000200020000000200020000");
        assertEquals(List.of("00010001" + "00020002" + "00000002" + "00020000"), codes);
        assertFalse(grid.findViewWithTag(Integer.valueOf(10)).isEnabled());
    }
}

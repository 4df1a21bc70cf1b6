package com.zenlanor.fz.shouyouhelper.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private static int dotShown(LinearLayout dots) {
        int shown = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.i_guide_point1) {
                assertEquals(-1, shown);
                shown = i;
            }
        }
        return shown;
    }

    @Test
    public void fourPagesWithDotsADotJumpsAndTheLastPageOpensHome() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        LinearLayout dots = guide.findViewById(R.id.guide_ll);
        assertEquals(4, guide.gallery.getCount());
        assertEquals(4, dots.getChildCount());
        assertEquals(0, dotShown(dots));

        dots.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, guide.gallery.getSelectedItemPosition());
        assertEquals(2, dotShown(dots));

        guide.gallery.performItemClick(guide.gallery.getSelectedView(), 2, 2);
        assertNull(shadowOf(guide).getNextStartedActivity());
        dots.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        guide.gallery.performItemClick(guide.gallery.getSelectedView(), 3, 3);
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isFirstVisit", false));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void backLeavesForHomeWithoutTheFirstVisitPrompt() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.onBackPressed();
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra("isFirstVisit"));
        assertTrue(guide.isFinishing());
    }
}

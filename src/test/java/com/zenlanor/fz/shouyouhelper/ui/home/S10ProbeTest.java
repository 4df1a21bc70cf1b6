package com.zenlanor.fz.shouyouhelper.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.ui.ACommonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class S10ProbeTest extends ServerTest {
    static int cur(Object f) {
        Object a = org.robolectric.util.ReflectionHelpers.getField(f, "adapter");
        return (Integer) org.robolectric.util.ReflectionHelpers.getField(a, "current");
    }
    @Test
    public void probe() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment page = (HomeFragment) home.getPage(0);
        waitFor(() -> ((java.util.List) org.robolectric.util.ReflectionHelpers.getField(page, "focusList")).size() == 11);
        for (int i = 0; i < 11; i++) {
            page.onSelected(i);
            shadowOf(Looper.getMainLooper()).idle();
            Intent in = shadowOf(home).getNextStartedActivity();
            System.out.println("DBG " + i + " " + in + " " + (in == null ? "" : in.getExtras()) + " tab=" + home.getCurrentPageIndex()
                + " cat=" + home.getPage(1) + " catpage=" + (home.getPage(1) == null ? -9 : cur(home.getPage(1)))
                + " gift=" + (home.getPage(4) == null ? -9 : cur(home.getPage(4))));
            home.findViewById(com.zenlanor.fz.shouyouhelper.R.id.main_radio_home).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

package com.zenlanor.fz.bundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenlanor.fz.bundle.api.AdDao;
import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    @Test
    public void demoShowsItsFrameThenRunsTheAdvertFlowToItsHome() throws Exception {
        Intent open = new Intent().setClassName("com.zenlanor.fz.shouyouhelper", MainActivity.class.getName());
        MainActivity demo = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertNotNull(demo.findViewById(R.id.fragment_container));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(demo.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(demo::isFinishing);
        Intent home = shadowOf(demo).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, AdDao.getAllAds(demo).size());
        Robolectric.buildActivity(HomeActivity.class, home).setup();
    }
}

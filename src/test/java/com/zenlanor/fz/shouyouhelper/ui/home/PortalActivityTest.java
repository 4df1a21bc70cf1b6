package com.zenlanor.fz.shouyouhelper.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.zenlanor.fz.bundle.activity.AdvertActivity;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.lib.CrashHandler;
import com.zenlanor.fz.shouyouhelper.service.CyouService;
import com.zenlanor.fz.shouyouhelper.service.PushService;
import com.zenlanor.fz.shouyouhelper.ui.guide.GuideActivity;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class PortalActivityTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent the launcher sends, from the manifest. */
    static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private Intent started() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Home with isFirstVisit, at once or after the advert slideshow once adverts are cached. */
    private void assertOpensHome() throws Exception {
        Intent next = started();
        Bundle extras = next.getExtras();
        if (next.getComponent().getClassName().equals(AdvertActivity.class.getName())) {
            assertEquals(HomeActivity.class, next.getSerializableExtra("mainActivityClass"));
            extras = next.getBundleExtra("bundleValue");
        } else {
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        }
        assertTrue(extras.getBoolean("isFirstVisit"));
    }

    private void assertOpensGuide() throws Exception {
        assertEquals(GuideActivity.class.getName(), started().getComponent().getClassName());
    }

    private static String heartbeats() throws Exception {
        try (InputStream in = new URL(server.getUrl() + "/kept/heartbeats").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void launcherStartsTheAppThenTheGuideOnFirstRunAndHomeLater() throws Exception {
        // CyouApplication.onCreate ran before the launcher intent: heartbeat, push alarm, crash handler
        waitFor(() -> heartbeats().contains(ToolUtil.getDeviceId(app)));
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(600000, alarm.getIntervalMs());
        assertEquals(PushService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        Robolectric.buildActivity(PortalActivity.class, launcher()).setup();
        assertEquals(CyouService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertOpensGuide();

        // a later start goes through the advert flow; with no adverts cached yet it opens home
        Robolectric.buildActivity(PortalActivity.class, launcher()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent home = started();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isFirstVisit", false));
    }

    /** The guide shows on the first start of a version other than the stored one. */
    @Test
    public void runShowsTheGuideOnlyOnTheFirstStartOfANewVersion() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("firstOpen", 0);
        prefs.edit().putInt("version", 7).commit();
        Robolectric.buildActivity(PortalActivity.class, launcher()).create().get().run();
        assertOpensGuide();
        assertFalse(prefs.getBoolean("isFirst", true));
        assertEquals(7, prefs.getInt("front_version", 0));
        assertEquals(1, prefs.getInt("version", 0));

        // first start with this version already stored: home, with isFirstVisit
        prefs.edit().putBoolean("isFirst", true).commit();
        Robolectric.buildActivity(PortalActivity.class, launcher()).create().get().run();
        assertOpensHome();

        // later starts of the same version go home
        Robolectric.buildActivity(PortalActivity.class, launcher()).create().get().run();
        assertOpensHome();

        // the first later start after an update shows the guide again
        prefs.edit().putInt("version", 7).commit();
        Robolectric.buildActivity(PortalActivity.class, launcher()).create().get().run();
        assertOpensGuide();
        assertEquals(7, prefs.getInt("front_version", 0));
        assertEquals(1, prefs.getInt("version", 0));
    }
}

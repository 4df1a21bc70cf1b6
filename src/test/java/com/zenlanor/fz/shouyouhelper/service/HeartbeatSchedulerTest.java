package com.zenlanor.fz.shouyouhelper.service;

import android.provider.Settings;

import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HeartbeatSchedulerTest.FreshDevice.class)
public class HeartbeatSchedulerTest extends ServerTest {

    /** The app on a device the server has not seen yet. */
    public static class FreshDevice extends CyouApplication {
        @Override
        public void onCreate() {
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "heartbeat-device");
            super.onCreate();
        }
    }

    @Test
    public void appStartSendsASignedHeartbeat() throws Exception {
        waitFor(() -> CyouServiceTest.kept("heartbeats").contains("heartbeat-device"));
    }
}

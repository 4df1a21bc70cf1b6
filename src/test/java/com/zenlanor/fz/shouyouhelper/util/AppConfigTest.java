package com.zenlanor.fz.shouyouhelper.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenlanor.fz.shouyouhelper.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest extends ServerTest {

    /** The property, else the server_url resource, is every server address the app uses. */
    @Test
    public void oneSettingPointsEveryAddressAtTheServer() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(server.getUrl(), AppConfig.getMobileGameServerUrl(app));
        assertEquals(server.getUrl(), AppConfig.getPushServerUrl(app));
        assertEquals(server.getUrl() + "/renren/oauth/authorize?", AppConfig.RENREN_AUTH_URL);
        System.clearProperty("shouyou.server.url");
        try {
            assertEquals("http://localhost:18080", AppConfig.getBaseUrl(app));
            assertEquals("http://localhost:18080", AppConfig.getMobileGameServerUrl(null));
        } finally {
            System.setProperty("shouyou.server.url", server.getUrl());
        }
    }
}

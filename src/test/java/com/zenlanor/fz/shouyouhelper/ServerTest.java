package com.zenlanor.fz.shouyouhelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;

import server.GameServer;

/** Starts the stand-in game server once and points the app's server setting at it. */
public abstract class ServerTest {
    protected static GameServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = GameServer.start(0);
        }
        System.setProperty("shouyou.server.url", server.getUrl());
    }

    /** Runs the main looper until the condition holds (background requests post back to it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

package com.zenlanor.fz.shouyouhelper.lib;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashIsLoggedThenHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler); // by CyouApplication.onCreate
        Throwable[] handedOn = new Throwable[1];
        ReflectionHelpers.setField(installed, "defaultHandler", (Thread.UncaughtExceptionHandler) (t, e) -> handedOn[0] = e);

        IllegalStateException crash = new IllegalStateException("test crash");
        installed.uncaughtException(Thread.currentThread(), crash);
        String log = new String(Files.readAllBytes(new File(app.getCacheDir(), "wybb/fatal_error.log").toPath()), "UTF-8");
        assertTrue(log.contains("IllegalStateException: test crash"));
        assertSame(crash, handedOn[0]);
    }
}

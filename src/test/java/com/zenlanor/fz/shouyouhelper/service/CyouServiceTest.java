package com.zenlanor.fz.shouyouhelper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.lib.database.BaseDatabase;
import com.zenlanor.fz.shouyouhelper.lib.database.DatabaseManager;
import com.zenlanor.fz.shouyouhelper.util.AppCache;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CyouServiceTest extends ServerTest {
    private static final long DAY = 24 * 3600_000L;

    private final CyouApplication app = (CyouApplication) RuntimeEnvironment.getApplication();
    private final File root = new File(app.getCacheDir(), "wybb");

    /** A cache file last changed the given number of hours ago. */
    private File cached(String path, double hoursAgo) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(path);
        }
        f.setLastModified(System.currentTimeMillis() - (long) (hoursAgo * 3600_000L));
        return f;
    }

    private CyouService start() {
        return Robolectric.buildService(CyouService.class).create().get();
    }

    @Test
    public void startSyncsGamesUploadsTheCrashLogAndStops() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game.xingchen";
        installed.versionCode = 5; // the server has 11
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        File log = cached("fatal_error.log", 1);
        try (FileWriter w = new FileWriter(log)) {
            w.write("java.lang.IllegalStateException: test crash");
        }

        CyouService service = start();
        AppCache cache = app.getAppInfoCache();
        waitFor(() -> !log.exists() && cache.getInstalledGames().size() == 1 && cache.getUpdatableGames().size() == 1);
        assertEquals("星辰之刃", cache.getInstalledGames().get(0).getGameName());
        assertEquals(11, cache.getUpdatableGames().get(0).getVersionCode());
        assertTrue(kept("crashlogs").contains("test crash"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void filesOlderThanTwoDaysAndExpiredPagesAreDeleted() throws Exception {
        File old = cached("pic_cache/aold.cache", 48.1);
        File young = cached("pic_cache/ayoung.cache", 47.9);
        File oldAlone = cached("gallery/old.png", 72);
        BaseDatabase db = new DatabaseManager().getDatabase(app);
        long now = System.currentTimeMillis();
        String insert = "insert into t_page_cache(id,content,row_create_time,row_expire_time) values(?,?,?,?)";
        db.execSql(insert, "expired", "x", now - DAY, now - 1000);
        db.execSql(insert, "valid", "x", now - DAY, now + DAY);
        db.execSql(insert, "forever", "x", now - DAY, 0);

        start();
        assertFalse(old.exists());
        assertTrue(young.exists());
        assertFalse(oldAlone.getParentFile().exists()); // emptied folders go too
        assertEquals("forever,valid", db.queryString("select group_concat(id) from (select id from t_page_cache order by id)", null));
    }

    public static String kept(String what) throws Exception {
        try (Scanner s = new Scanner(new URL(server.getUrl() + "/kept/" + what).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}

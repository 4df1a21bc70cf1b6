package com.zenlanor.fz.shouyouhelper.api.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.util.AppCache;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest extends ServerTest {
    private static final String PKG = "com.example.game.huanhai";

    /** Addressed to the receiver: Robolectric registers manifest receivers without their data scheme. */
    private void broadcast(CyouApplication app, String action) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + PKG)).setClass(app, PackageReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installingAndRemovingADownloadedGameUpdatesTheLists() throws Exception {
        CyouApplication app = (CyouApplication) RuntimeEnvironment.getApplication();
        DownloadInfo done = new DownloadInfo();
        done.setId(PKG.hashCode());
        done.setPackageName(PKG);
        done.setGameId(3);
        done.setGameName("幻海仙途");
        done.setSavePath(app.getCacheDir() + "/" + PKG + ".apk");
        done.setState(3);
        app.getDownloadStore().addByState(done);
        DownloadDatabase rows = new DownloadDatabase(app);
        rows.insert(done);

        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        broadcast(app, Intent.ACTION_PACKAGE_ADDED);
        AppCache cache = app.getAppInfoCache();
        assertNull(app.getDownloadStore().findById(PKG.hashCode()));
        assertTrue(rows.getAll().isEmpty());
        assertEquals(1, cache.findInstalled(3).size());
        assertNotNull(cache.getPackageInfo(PKG));

        shadowOf(app.getPackageManager()).deletePackage(PKG);
        broadcast(app, Intent.ACTION_PACKAGE_REMOVED);
        assertTrue(cache.findInstalled(3).isEmpty());
        assertNull(cache.getPackageInfo(PKG));
    }
}

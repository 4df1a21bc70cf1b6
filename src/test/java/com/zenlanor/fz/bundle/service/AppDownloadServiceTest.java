package com.zenlanor.fz.bundle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.zenlanor.fz.bundle.activity.InstallActivity;
import com.zenlanor.fz.bundle.util.CommonUtil;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.ui.home.HomeActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadServiceTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private JSONObject ad;

    @Before
    public void firstAdvert() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (InputStream in = new URL(server.getUrl() + "/api/v1/bundle/BundleInfo?appType=1").openStream()) {
            ad = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data").getJSONObject(0);
        }
    }

    /** Starts the service as AdvertHandler does for the ticked advert. */
    private void download(String md5) {
        Intent start = new Intent(app, AppDownloadService.class);
        start.putExtra("request_url", ad.optString("androidUrl"));
        start.putExtra("request_logo_url", ad.optString("logoImage"));
        start.putExtra("request_name", ad.optString("title"));
        start.putExtra("request_packagename", ad.optString("packageName"));
        start.putExtra("request_package_md5", md5);
        start.putExtra("request_mainactivity_class", HomeActivity.class);
        Robolectric.buildService(AppDownloadService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void apkIsFetchedCheckedAndInstalledWithTheShortcutToInstallActivity() throws Exception {
        download(ad.optString("md5"));
        // no working su here: ApkInstallTask falls back to the system installer
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        assertEquals(ad.optString("md5"), CommonUtil.md5(apk));

        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(ad.optString("title"), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(InstallActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(apk.getPath(), open.getStringExtra("apk_path"));

        // the shortcut: installs while the app is missing, says it is there afterwards
        Robolectric.buildActivity(InstallActivity.class, open).setup();
        assertEquals(installer.getData(), shadowOf(app).getNextStartedActivity().getData());
        PackageInfo installed = new PackageInfo();
        installed.packageName = ad.optString("packageName");
        shadowOf(app.getPackageManager()).installPackage(installed);
        Robolectric.buildActivity(InstallActivity.class, open).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("请删除此快捷方式后，点击该应用图标启动应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apkWithAnotherMd5IsRefused() throws Exception {
        download("00000000000000000000000000000000");
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        File dir = new File(Environment.getExternalStorageDirectory(), "wybb/download");
        assertFalse(dir.exists() && dir.list().length > 0);
    }
}

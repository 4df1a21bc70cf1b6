package com.zenlanor.fz.bundle.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zenlanor.fz.bundle.activity.AdvertActivity;
import com.zenlanor.fz.bundle.api.AdDao;
import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.database.DbCacheFactory;
import com.zenlanor.fz.bundle.service.AppDownloadService;
import com.zenlanor.fz.bundle.util.ActivityStarter;
import com.zenlanor.fz.bundle.util.ImageCache;
import com.zenlanor.fz.bundle.util.ResourceResolver;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.AppVersion;
import com.zenlanor.fz.shouyouhelper.ui.home.HomeActivity;
import com.zenlanor.fz.shouyouhelper.ui.home.PortalActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdLauncherTest extends ServerTest {

    /** A later start of this version: PortalActivity's hand-over after 1.5 s; returns the activity it opens. */
    public static Intent laterStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("firstOpen", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false)
                .putInt("version", AppVersion.getVersionCode(app)).commit();
        Activity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(portal::isFinishing);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits until every advert's picture and logo are in the module's image cache. */
    public static void waitForCachedImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageCache cache = new ImageCache(app, "ad_img");
        waitFor(() -> {
            for (AdvertModel ad : AdDao.getAllAds(app)) {
                if (cache.getBitmap(ad.getImgUrl()) == null || cache.getBitmap(ad.getLogoUrl()) == null) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void laterStartsGoThroughTheAdvertsToHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentValues old = new ContentValues();
        old.put("aid", 99);
        old.put("is_show", 1);
        old.put("is_download", 0);
        old.put("is_first_show", 1);
        old.put("show_sec", 5);
        old.put("create_time", System.currentTimeMillis() - 31 * 86400000L);
        DbCacheFactory.getCache(app).insert("t_ad_info", old);

        // nothing cached yet: home at once, the list stored, the expired row gone, pictures fetched
        Intent first = laterStart();
        assertEquals(HomeActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(first.getBooleanExtra("isFirstVisit", false));
        assertNull(AdDao.getAdById(app, 99));
        assertEquals(3, AdDao.getAllAds(app).size());
        waitForCachedImages();

        // next start: the cached adverts with the countdown and the box, then home with the extras
        Intent splash = laterStart();
        assertEquals(AdvertActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(7, splash.getIntExtra("showSec", 0));
        AdvertActivity adverts = Robolectric.buildActivity(AdvertActivity.class, splash).setup().get();
        ResourceResolver res = new ResourceResolver(adverts);
        assertNotNull(((ImageView) adverts.findViewById(res.getIdByName("bundle_ad_index"))).getDrawable());
        assertNotNull(adverts.findViewById(res.getIdByName("bundle_ad_imgs")).getBackground());
        CheckBox box = adverts.findViewById(res.getIdByName("bundle_ad_download_check"));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("安装到手机", box.getText().toString());
        assertFalse(box.isChecked());
        // advert 1 shows 3 s, then advert 2: only the second is ticked
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitFor(() -> adverts.findViewById(res.getIdByName("bundle_ad_imgs")).getBackground() instanceof TransitionDrawable);
        assertFalse(box.isChecked());
        box.performClick();
        shadowOf(app).clearStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isFirstVisit", false));
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(AppDownloadService.class.getName(), download.getComponent().getClassName());
        AdvertModel ticked = AdDao.getAdById(app, 2);
        assertEquals(ticked.getApkUrl(), download.getStringExtra("request_url"));
        assertEquals("糖果消消乐", download.getStringExtra("request_name"));
        assertEquals(ticked.getMd5Code(), download.getStringExtra("request_package_md5"));
        assertEquals("com.example.ad.tangguo", download.getStringExtra("request_packagename"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void installedAndHiddenAdvertsAreNotShownAndWifiTicksTheBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.ad.tangguo";
        shadowOf(app.getPackageManager()).installPackage(installed);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (int run = 0; run < 2; run++) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityStarter.startActivity(host, HomeActivity.class, null, "wybb");
            waitFor(host::isFinishing);
            if (run == 0) {
                waitForCachedImages();
            }
        }
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvertActivity.class.getName(), splash.getComponent().getClassName());
        // only advert 1 (3 s) shows: 2 is installed, 3 is not for showing
        assertEquals(3, splash.getIntExtra("showSec", 0));
        List<AdvertModel> shown = AdDao.getShownAds(app);
        assertEquals(1, shown.size());
        assertEquals(1, shown.get(0).getAdId());
        assertTrue(shown.get(0).isDownload());
        assertFalse(AdDao.getAdById(app, 2).isDownload());
    }
}

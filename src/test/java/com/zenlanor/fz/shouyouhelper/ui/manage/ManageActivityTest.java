package com.zenlanor.fz.shouyouhelper.ui.manage;

import static com.zenlanor.fz.shouyouhelper.ui.search.SearchActivityTest.find;
import static com.zenlanor.fz.shouyouhelper.ui.search.SearchActivityTest.tap;
import static com.zenlanor.fz.shouyouhelper.ui.detail.GameDownloadTest.runDownloadService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadItem;
import com.zenlanor.fz.shouyouhelper.api.download.NoUpdateDao;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.task.TaskManager;
import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;
import com.zenlanor.fz.shouyouhelper.ui.home.HomeActivity;
import com.zenlanor.fz.shouyouhelper.util.AppCache;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ManageActivityTest extends ServerTest {

    /** The installed and update lists are loaded once per process: each test is a fresh start. */
    @Before
    public void freshProcess() {
        TaskManager.getInstance().getInstalledGamesMark().reset();
        TaskManager.getInstance().getUpdatableGamesMark().reset();
    }

    /** A game installed on the device at the version code given. */
    public static void installed(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Home → the title bar's game button → the game manager. */
    static ManageActivity openManager() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.global_title_button_game).performClick();
        return Robolectric.buildActivity(ManageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps child c of group g and returns the child's row (its function bar then shows). */
    static View tapChild(ExpandableListView list, int g, int c) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        View row = list.getAdapter().getView(flat, null, list);
        list.performItemClick(row, flat, flat);
        return list.getAdapter().getView(flat, null, list);
    }

    @Test
    public void installedAndUpdates() throws Exception {
        installed("com.example.game.xingchen", 10); // the server has 11
        installed("com.example.game.longyu", 12); // the server has 12
        ManageActivity manage = openManager();
        CyouApplication app = (CyouApplication) manage.getApplication();
        AppCache cache = app.getAppInfoCache();

        // installed: the device's games the server knows; launch, detail, uninstall
        InstalledFragment installedPage = (InstalledFragment) manage.getPage(ManageActivity.FRAGMENT_INSTALLED);
        waitFor(() -> cache.getInstalledGames().size() == 2);
        ListView list = find(installedPage.getView(), ListView.class);
        tap(list, 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.function_layout).getVisibility());
        String pkg = cache.getInstalledGames().get(0).getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
        row.findViewById(R.id.manage_launch_btn).performClick();
        assertEquals(pkg + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.manage_detail_btn).performClick();
        Intent detail = shadowOf(manage).getNextStartedActivity();
        assertEquals(cache.getInstalledGames().get(0).getGameId(), detail.getIntExtra("game_detail_id", 0));
        row.findViewById(R.id.manage_uninstall_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + pkg, uninstall.getDataString());

        // updates: only the game with a newer version; ignore and unignore are kept
        manage.selectPage(ManageActivity.FRAGMENT_UPDATE);
        UpdateFragment updatePage = (UpdateFragment) manage.getPage(ManageActivity.FRAGMENT_UPDATE);
        waitFor(() -> cache.getUpdatableGames().size() == 1);
        assertEquals("com.example.game.xingchen", cache.getUpdatableGames().get(0).getPackageName());
        ExpandableListView updates = find(updatePage.getView(), ExpandableListView.class);
        tapChild(updates, 0, 0).findViewById(R.id.manage_ignore_btn).performClick();
        assertEquals(0, cache.getUpdatableGames().size());
        assertEquals(1, cache.getIgnoredGames().size());
        assertEquals(1, new NoUpdateDao(app).getNoUpdateList().size());
        assertEquals(1, updates.getExpandableListAdapter().getChildrenCount(1));
        tapChild(updates, 1, 0).findViewById(R.id.manage_ignore_btn).performClick();
        assertEquals(1, cache.getUpdatableGames().size());
        assertEquals(0, new NoUpdateDao(app).getNoUpdateList().size());

        // update: the new version downloads; the downloads tab shows it with detail and delete
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadStateButton update = tapChild(updates, 0, 0).findViewById(R.id.game_download_btn);
        assertEquals(8, ((DownloadItem) update.getTag()).getState());
        update.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        waitFor(() -> {
            runDownloadService(app);
            return app.getDownloadStore().getFinished().size() == 1;
        });
        DownloadInfo done = (DownloadInfo) app.getDownloadStore().getFinished().get(0);
        assertTrue(new File(done.getSavePath()).exists());
        manage.selectPage(ManageActivity.FRAGMENT_DOWNLOAD);
        DownloadFragment downloadPage = (DownloadFragment) manage.getPage(ManageActivity.FRAGMENT_DOWNLOAD);
        ExpandableListView downloads = find(downloadPage.getView(), ExpandableListView.class);
        assertEquals(1, downloads.getExpandableListAdapter().getChildrenCount(1)); // downloaded
        View downloaded = tapChild(downloads, 1, 0);
        downloaded.findViewById(R.id.manage_detail_btn).performClick();
        assertEquals(1, shadowOf(manage).getNextStartedActivity().getIntExtra("game_detail_id", 0));
        downloaded.findViewById(R.id.manage_delete_btn).performClick();
        runDownloadService(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, app.getDownloadStore().getFinished().size());
        assertEquals(0, downloads.getExpandableListAdapter().getChildrenCount(1));
        assertFalse(new File(done.getSavePath()).exists());
    }

    @Test
    public void updatesIgnoredEarlierStayIgnored() throws Exception {
        installed("com.example.game.xingchen", 10); // the server has 11
        installed("com.example.game.longyu", 12); // up to date now
        CyouApplication app = (CyouApplication) RuntimeEnvironment.getApplication();
        NoUpdateDao ignored = new NoUpdateDao(app);
        for (String[] g : new String[][] { { "1", "com.example.game.xingchen" }, { "2", "com.example.game.longyu" } }) {
            GameBrief game = new GameBrief();
            game.setGameId(Integer.parseInt(g[0]));
            game.setPackageName(g[1]);
            game.setGameName(g[1]);
            game.setPic(server.getUrl() + "/pic/g" + g[0] + "_72x72.png");
            ignored.saveNoUpdate(game);
        }
        ManageActivity manage = openManager();
        manage.selectPage(ManageActivity.FRAGMENT_UPDATE);
        AppCache cache = app.getAppInfoCache();
        waitFor(() -> cache.getIgnoredGames().size() == 1);
        assertEquals(0, cache.getUpdatableGames().size());
        assertEquals("com.example.game.xingchen", cache.getIgnoredGames().get(0).getPackageName());
        assertEquals(1, ignored.getNoUpdateList().size()); // the game with no update left is dropped
    }
}

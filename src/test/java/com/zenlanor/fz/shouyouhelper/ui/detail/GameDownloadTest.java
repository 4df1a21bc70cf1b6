package com.zenlanor.fz.shouyouhelper.ui.detail;

import static com.zenlanor.fz.shouyouhelper.ui.manage.ManageActivityTest.installed;
import static com.zenlanor.fz.shouyouhelper.ui.search.SearchActivityTest.find;
import static com.zenlanor.fz.shouyouhelper.ui.search.SearchActivityTest.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadPaths;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadService;
import com.zenlanor.fz.shouyouhelper.api.download.PackageReceiver;
import com.zenlanor.fz.shouyouhelper.service.CyouService;
import com.zenlanor.fz.shouyouhelper.ui.manage.MutilDownloadActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest extends ServerTest {

    @Test
    public void detailDownloadReachesInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DetailActivity detail = openDetail("幻海");
        GameInfoFragment info = (GameInfoFragment) detail.getPage(1);
        waitFor(() -> info.gameInfo != null);
        CyouApplication app = (CyouApplication) detail.getApplication();

        detail.findViewById(R.id.detail_control_layout).performClick();
        // mobile network: the Wi-Fi notice first
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        waitFor(() -> {
            runDownloadService(app);
            List<DownloadInfo> l = app.getDownloadStore().listByGameId(3);
            return l.size() == 1 && l.get(0).getState() == 3;
        });
        DownloadInfo done = (DownloadInfo) app.getDownloadStore().listByGameId(3).get(0);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(done.getSavePath()), new File(install.getData().getPath()));
        TextView control = (TextView) detail.findViewById(R.id.detail_control_text);
        waitFor(() -> detail.getString(R.string.game_install).equals(control.getText().toString()));

        // the installer adds the package: the game moves to the installed ones
        installed("com.example.game.huanhai", 13);
        packageAdded(app, "com.example.game.huanhai");
        waitFor(() -> app.getAppInfoCache().findInstalled(3).size() == 1);
        assertEquals(0, app.getDownloadStore().listByGameId(3).size());
        waitFor(() -> detail.getString(R.string.lanuch_game).equals(control.getText().toString()));
    }

    @Test
    public void installedGameWithUpdateDownloadsTheUpdate() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installed("com.example.game.huanhai", 12); // the server has 13
        CyouApplication app = (CyouApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildService(CyouService.class).create();
        waitFor(() -> app.getAppInfoCache().findUpdates(3).size() == 1);
        DetailActivity detail = openDetail("幻海");
        GameInfoFragment info = (GameInfoFragment) detail.getPage(1);
        waitFor(() -> info.gameInfo != null);
        TextView control = (TextView) detail.findViewById(R.id.detail_control_text);
        assertEquals(detail.getString(R.string.game_update), control.getText().toString());

        detail.findViewById(R.id.detail_control_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick(); // the Wi-Fi notice
        waitFor(() -> {
            runDownloadService(app);
            return app.getDownloadStore().listByGameId(3).size() == 1;
        });
        assertEquals(13, ((DownloadInfo) app.getDownloadStore().listByGameId(3).get(0)).getVersionCode());
    }

    @Test
    public void severalClientsFromMutilDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DetailActivity detail = openDetail("铁拳");
        GameInfoFragment info = (GameInfoFragment) detail.getPage(1);
        waitFor(() -> info.gameInfo != null);
        CyouApplication app = (CyouApplication) detail.getApplication();
        detail.findViewById(R.id.detail_control_layout).performClick();
        MutilDownloadActivity clients = Robolectric.buildActivity(MutilDownloadActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = find(clients.getWindow().getDecorView(), ListView.class);
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + 1); // its clients shown
        View row = list.getChildAt(list.getHeaderViewsCount());
        DownloadStateButton button = (DownloadStateButton) row.findViewById(R.id.game_download_btn);
        assertEquals(clients.getString(R.string.download), label(button));
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        waitFor(() -> {
            runDownloadService(app);
            return app.getDownloadStore().getFinished().size() == 1;
        });
        assertEquals(4, ((DownloadInfo) app.getDownloadStore().getFinished().get(0)).getGameId());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets the list lay out again
            return clients.getString(R.string.install).equals(label(
                (DownloadStateButton) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.game_download_btn)));
        });
    }

    @Test
    public void pauseResumeAndCancelMidDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CyouApplication app = (CyouApplication) RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // no notice on Wi-Fi
        Intent intent = new Intent(app, DetailActivity.class).putExtra("game_detail_id", 27); // a slow APK
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        GameInfoFragment info = (GameInfoFragment) detail.getPage(1);
        waitFor(() -> info.gameInfo != null);
        int id = info.gameInfo.getPackageName().hashCode();
        File part = new File(DownloadPaths.getTempDir(app), String.valueOf(id));

        detail.findViewById(R.id.detail_control_layout).performClick();
        waitFor(() -> {
            runDownloadService(app);
            return state(app, id) == 2 && part.length() > 0;
        });
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_progress_layout).getVisibility());

        detail.findViewById(R.id.detail_left_button).performClick(); // pause
        waitFor(() -> {
            runDownloadService(app);
            return state(app, id) == 4;
        });
        Thread.sleep(300); // the transfer thread sees the stop at its next read
        long paused = part.length();
        assertTrue(paused < 128 * 1024);
        Thread.sleep(300);
        assertEquals(paused, part.length());

        detail.findViewById(R.id.detail_left_button).performClick(); // go on
        waitFor(() -> {
            runDownloadService(app);
            return state(app, id) == 2 && part.length() > paused;
        });
        assertTrue(app.getDownloadStore().findById(id).getDownloadedSize() >= paused);

        detail.findViewById(R.id.detail_right_button).performClick(); // cancel
        runDownloadService(app);
        waitFor(() -> app.getDownloadStore().findById(id) == null && !part.exists());
        TextView control = (TextView) detail.findViewById(R.id.detail_control_text);
        waitFor(() -> detail.getString(R.string.game_download).equals(control.getText().toString()));
    }

    /**
     * The system's package-added broadcast to the manifest's PackageReceiver. (Robolectric registers
     * manifest receivers without their data scheme, so a "package:" broadcast would not reach it.)
     */
    static void packageAdded(Application app, String packageName) {
        new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    static String label(DownloadStateButton button) {
        return find(button, TextView.class).getText().toString();
    }

    static int state(CyouApplication app, int id) {
        DownloadInfo info = app.getDownloadStore().findById(id);
        return info == null ? -1 : info.getState();
    }

    /** Hands the intents the app sent to its download service over to it, as Android would. */
    public static void runDownloadService(Application app) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getAction() != null && intent.getAction().contains("ACTION_SERVICE_DOWNLOAD")) {
                Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            }
        }
    }
}

package com.zenlanor.fz.shouyouhelper.api.download;

import static com.zenlanor.fz.shouyouhelper.ui.detail.GameDownloadTest.runDownloadService;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends ServerTest {
    CyouApplication app;

    @Before
    public void onWifiWithSdCard() {
        app = (CyouApplication) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static GameBrief game(int id, String pkg, String file) {
        GameBrief game = new GameBrief();
        game.setGameId(id);
        game.setGameName("game " + id);
        game.setPackageName(pkg);
        game.setPackageUrl(server.getUrl() + "/files/" + file);
        return game;
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    int state(int id) {
        DownloadInfo info = app.getDownloadStore().findById(id);
        return info == null ? -1 : info.getState();
    }

    @Test
    public void failedDownloadIsRetriedAndResumesFromThePartialFile() throws Exception {
        GameBrief game = game(4, "com.example.game.tiequan", "com.example.game.tiequan-14.apk");
        int id = game.getPackageName().hashCode();
        byte[] apk = fetch(game.getPackageUrl());
        File part = new File(DownloadPaths.getTempDir(app), String.valueOf(id));
        part.mkdirs(); // the temp file cannot be written: the transfer fails

        app.startDownload(game);
        waitFor(() -> {
            runDownloadService(app);
            return state(id) == 4;
        });

        part.delete();
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(Arrays.copyOf(apk, 1000));
        }
        app.resumeDownload(id); // the "go on" button
        waitFor(() -> {
            runDownloadService(app);
            return state(id) == 3;
        });
        DownloadInfo done = app.getDownloadStore().findById(id);
        assertEquals(new File(DownloadPaths.getDownloadDir(app), game.getPackageName() + ".apk").getPath(),
                done.getSavePath());
        assertArrayEquals(apk, Files.readAllBytes(new File(done.getSavePath()).toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}

package com.zenlanor.fz.shouyouhelper.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadDatabase;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CyouApplicationTest extends ServerTest {
    private static final String ACTION = "com.zenlanor.fz.shouyouhelper.ACTION_SERVICE_DOWNLOAD_";
    private CyouApplication app;
    /** What each message on the bus carried when it reached an activity's handler. */
    private final List<String> bus = new ArrayList<>();

    @Before
    public void setUp() {
        app = (CyouApplication) RuntimeEnvironment.getApplication();
        app.addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                bus.add(m.what + (m.obj instanceof DownloadInfo ? ":" + ((DownloadInfo) m.obj).getState() : ""));
            }
        });
    }

    private static GameBrief game(int id, String pkg) {
        GameBrief g = new GameBrief();
        g.setGameId(id);
        g.setGameName("game" + id);
        g.setPackageName(pkg);
        g.setPackageUrl("http://localhost/files/" + pkg + ".apk");
        g.setVersion("1.0");
        g.setGameSize(2048);
        return g;
    }

    private void expectService(String action, int id) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ACTION + action, started.getAction());
        assertEquals(id, started.getIntExtra("download_id", 0));
    }

    private int savedState() {
        return ((DownloadInfo) new DownloadDatabase(app).getAll().get(0)).getState();
    }

    @Test
    public void downloadIsCreatedOnceStoppedAndStartedOverOnTheBus() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GameBrief game = game(7, "com.example.ft.seven");
        int id = game.getPackageName().hashCode();

        app.startDownload(game);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadInfo d = app.getDownloadStore().findById(id);
        assertEquals(7, d.getGameId());
        assertEquals(game.getPackageUrl(), d.getDownloadUrl());
        assertEquals(1, savedState());
        expectService("REQUEST", id);

        app.startDownload(game); // already running: no second download
        app.stopDownload(id);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, savedState());
        expectService("STOP", id);

        app.resumeDownload(id); // no partial file yet: it starts over
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, savedState());
        assertEquals(d, app.getDownloadStore().findById(id));
        expectService("REQUEST", id);
        assertEquals(List.of("1001:1", "1003:4", "1004:1"), bus);
    }
}

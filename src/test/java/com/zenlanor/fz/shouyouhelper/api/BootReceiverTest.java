package com.zenlanor.fz.shouyouhelper.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadService;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest extends ServerTest {

    @Test
    public void joiningWifiResumesTheStoppedDownloads() throws Exception {
        CyouApplication app = (CyouApplication) RuntimeEnvironment.getApplication();
        File partial = File.createTempFile("partial", ".apk");
        Files.write(partial.toPath(), new byte[1024]);
        DownloadInfo stopped = new DownloadInfo();
        stopped.setId("com.example.game.longyu".hashCode());
        stopped.setPackageName("com.example.game.longyu");
        stopped.setDownloadUrl(server.getUrl() + "/files/com.example.game.longyu-12.apk");
        stopped.setSavePath(partial.getPath());
        stopped.setState(4);
        app.getDownloadStore().addByState(stopped);

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, stopped.getState());
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.zenlanor.fz.shouyouhelper.ACTION_SERVICE_DOWNLOAD_REQUEST", request.getAction());
        assertEquals(stopped.getId(), request.getIntExtra("download_id", 0));
        Robolectric.buildService(DownloadService.class, request).create().startCommand(0, 1);
        waitFor(() -> stopped.getState() == 3);
        assertEquals(22 * 1024, new File(stopped.getSavePath()).length());
    }
}

package com.zenlanor.fz.shouyouhelper.ui.detail;

import static com.zenlanor.fz.shouyouhelper.ui.search.SearchActivityTest.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadService;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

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
        System.out.println("DBG done " + done.getSavePath() + " " + new File(done.getSavePath()).length());
        Intent install = shadowOf(app).getNextStartedActivity();
        System.out.println("DBG install " + install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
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

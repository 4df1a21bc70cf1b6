/*
 * Takes download commands as start intents and forwards them to the shared DownloadDispatcher held
 * by CyouApplication, stopping itself after each command. For a request, the download_id extra is
 * looked up in the application's DownloadStore.
 */
package com.zenlanor.fz.shouyouhelper.api.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

/**
 * 下载服务
 */
public class DownloadService extends Service {
    private final static String TAG = DownloadService.class.getName();
    private DownloadDispatcher dispatcher;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CyouApplication app = (CyouApplication) getApplicationContext();
        dispatcher = app.getDownloadHelper();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        if (intent == null)
            return;

        String action = intent.getAction();
        // -1 marks a missing id. Only the close action is accepted without an id; any other action
        // without one just stops the service.
        int downloadId = intent.getIntExtra("download_id", -1);
        if (downloadId == -1 && !"com.zenlanor.fz.shouyouhelper.ACTION_SERVICE_DOWNLOAD_CLOSE".equals(action)) {
            stopSelf();
        } else {
            CyouApplication app = (CyouApplication) getApplicationContext();

            if ("com.zenlanor.fz.shouyouhelper.ACTION_SERVICE_DOWNLOAD_REQUEST".equals(action)) {
                DownloadStore store = app.getDownloadStore();
                // Only records already in the store can be queued; an unknown id is ignored.
                DownloadInfo downloadInfo = store.findById(downloadId);

                if (null != downloadInfo) {
                    dispatcher.enqueue(downloadInfo);
                }
            } else if ("com.zenlanor.fz.shouyouhelper.ACTION_SERVICE_DOWNLOAD_CANCEL".equals(action)) {
                dispatcher.cancel(downloadId);
                // After the dispatcher drops the download, the record is purged from both state
                // lists of the store, its saved file is deleted, and its table row is removed.
                app.getDownloadStore().remove(2, downloadId, true);
                app.getDownloadStore().remove(3, downloadId, true);
                new DownloadDatabase(app).delete(downloadId);
            } else if ("com.zenlanor.fz.shouyouhelper.ACTION_SERVICE_DOWNLOAD_STOP".equals(action)) {
                dispatcher.pause(downloadId);
            } else if ("com.zenlanor.fz.shouyouhelper.ACTION_SERVICE_DOWNLOAD_CLOSE".equals(action)) {
                dispatcher.cancelAll();
            }

            // Downloads keep going after this on their own DownloadThread threads.
            stopSelf();
        }
    }
}

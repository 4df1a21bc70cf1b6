/*
 * Runs one file transfer on its own thread. run builds a FileDownloader for the record's URL and
 * save path, and each progress callback goes to the application as message 1005. When the transfer
 * ends, run has the dispatcher release its slot, then sends 1002 on success or 1007 otherwise. The
 * dispatcher calls cancelRequest and pause from other threads, and they act on the downloader that
 * run stored.
 */
package com.zenlanor.fz.shouyouhelper.api.download;

import android.os.Message;

import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.lib.http.DownloadProgressListener;
import com.zenlanor.fz.shouyouhelper.lib.http.FileDownloader;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

/**
 * 下载线程
 */
public class DownloadThread extends Thread implements DownloadProgressListener {
    private final static String TAG = DownloadThread.class.getName();

    /**
     * volatile so that a cancel or pause on another thread sees the downloader run created; it is
     * null until run starts.
     */
    private volatile FileDownloader downloader;
    private CyouApplication app;
    private DownloadDispatcher dispatcher;
    private DownloadInfo task;

    public DownloadThread(CyouApplication app, DownloadDispatcher dispatcher,
            DownloadInfo task) {
        this.app = app;
        this.dispatcher = dispatcher;
        this.task = task;
    }

    public final DownloadInfo getTask() {
        return task;
    }

    /**
     * Narrows the long counts into the record's int fields and sends the shared record object
     * itself to the application.
     */
    @Override
    public final void onProgress(RequestError error, long downloaded, long total) {
        task.setDownloadedSize((int) downloaded);
        task.setFileSize((int) total);
        
        Message msg = Message.obtain();
        msg.what = 1005;
        msg.obj = task;
        app.sendMessage(msg);
    }

    /**
     * A Thread can be started only once, so resuming a paused download needs a new DownloadThread,
     * which enqueue creates.
     */
    public final void startDownload() {
        super.start();
    }

    public final void cancelRequest() {
        if (null != downloader) {
            downloader.cancel();
            downloader = null;
        }
    }

    public final void pause() {
        if (null != downloader) {
            downloader.stop();
            downloader = null;
        }
    }

    @Override
    public void run() {
        downloader = new FileDownloader(app);
        downloader.setUrl(task.getDownloadUrl());
        downloader.setTempFile(task.getSavePath());
        downloader.setProgressListener(this);
        downloader.setTimeout(86400000);
        boolean result = downloader.download();
        // The slot is released before the result is reported, whether the transfer succeeded,
        // failed, or was cancelled or paused, so the next pending download can start.
        dispatcher.removeActive(task.getId());

        // Success needs both a true result and matching counts; 500 of 1000 bytes with a true
        // result is still reported as 1007.
        if (result && task.getDownloadedSize() == task.getFileSize()) {
            Logger.logDebug(app.getApplicationContext(), TAG, "success");
            Message msg = Message.obtain();
            msg.what = 1002;
            msg.obj = task;
            app.sendMessage(msg);
        } else {
            Logger.logDebug(app.getApplicationContext(), TAG, "fail");
            Message msg = Message.obtain();
            msg.what = 1007;
            msg.obj = task;
            app.sendMessage(msg);
        }
    }
}

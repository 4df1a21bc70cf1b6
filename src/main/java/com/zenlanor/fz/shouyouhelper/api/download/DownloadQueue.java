/*
 * Runs installs of downloaded packages one at a time. submit adds a DownloadInfo and announces it
 * with message 1010, and each InstallTask's onPostExecute calls startNext and then finishTask.
 * pendingCount counts submitted items not yet finished, and when it falls back to zero, message
 * 1013 goes to the application.
 */
package com.zenlanor.fz.shouyouhelper.api.download;

import android.content.Context;
import android.os.Message;

import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import java.util.ArrayList;
import java.util.List;

public final class DownloadQueue {
    CyouApplication app;
    /**
     * Raised in addTask and lowered in finishTask, never below zero.
     */
    private volatile int pendingCount;
    private List queue = new ArrayList();
    private InstallTask currentTask;
    private static boolean installing;

    public DownloadQueue(Context context) {
        app = (CyouApplication) context.getApplicationContext();
    }

    private synchronized void markInstalling() {
        installing = true;
    }

    final synchronized void finishTask() {
        if (pendingCount > 0) {
            pendingCount -= 1;
            if (pendingCount == 0) {
                Message msg = Message.obtain();
                msg.what = 1013;
                app.sendMessage(msg);
            }
        }
    }

    private synchronized void addTask( DownloadInfo downloadinfo ) {
        pendingCount += 1;
        queue.add(downloadinfo);

        Message msg = Message.obtain();
        msg.what = 1010;
        msg.obj = downloadinfo;
        app.sendMessage(msg);

        // A task starts here only when none is running; otherwise the running task's completion
        // picks up the next item.
        if (currentTask == null)
            startNext();
    }

    /**
     * Sets currentTask to null when the list is empty, so the next addTask starts a task again.
     */
    final synchronized void startNext() {
        if (queue.size() > 0) {
            DownloadInfo downloadinfo = (DownloadInfo) queue.remove(0);
            currentTask = new InstallTask(this, (byte)0);
            currentTask.execute(new Object[]{ downloadinfo });
        } else {
            currentTask = null;
        }
    }

    public final void submit( DownloadInfo downloadinfo ) {
        try {
            if (installing)
                markInstalling();

            addTask(downloadinfo);

            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Installs one downloaded package on a background thread by piping a pm install command into su,
 * then reports the outcome and lets the owning DownloadQueue start its next item. It uses pm
 * install -r when the package manager already knows the package name, and plain pm install
 * otherwise. doInBackground writes the failed flag and onPostExecute reads it; AsyncTask runs
 * onPostExecute after doInBackground.
 */
package com.zenlanor.fz.shouyouhelper.api.download;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Message;

import java.io.DataOutputStream;
import java.io.File;

final class InstallTask extends AsyncTask {
    final DownloadQueue owner;
    private boolean failed;

    private InstallTask(DownloadQueue queue) {
        super();
        owner = queue;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor.
     */
    InstallTask(DownloadQueue queue, byte unused) {
        this(queue);
    }

    /**
     * Wraps the path in single quotes and turns each embedded quote into '\'' so the shell reads
     * the path literally; a'b becomes 'a'\''b'.
     */
    private static String quoteShellArg(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        DownloadInfo downloadinfo = (DownloadInfo) params[0];
        File downloadFile = new File(downloadinfo.getSavePath());
        String cmd = "pm install ";
        
        PackageManager packageMgr = owner.app.getPackageManager();
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that still have a data directory
            // after uninstall. A failed lookup is printed and the plain install command is kept.
            PackageInfo info = packageMgr.getPackageInfo(downloadinfo.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);

            if (null != info) {
                cmd = "pm install -r ";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (!downloadFile.exists()) {
            failed = true;
        } else {
            Process process = null;

            try {
                // The command is written to the shell's stdin and followed by exit, so waitFor
                // returns once the shell ends. A non-zero exit value or any exception marks the
                // install failed.
                process = Runtime.getRuntime().exec("su");

                DataOutputStream dataOutputStream = new DataOutputStream(
                        process.getOutputStream());
                dataOutputStream.writeBytes(cmd + quoteShellArg(downloadFile.getAbsolutePath()) + "\n");
                dataOutputStream.writeBytes("exit\n");
                dataOutputStream.flush();

                process.waitFor();
                if (process.exitValue() != 0)
                    failed = true;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            } finally{
                // The shell process is destroyed on every path once it exists.
                if (null != process) {
                    process.destroy();
                }
            }
        }
        return downloadinfo;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        DownloadInfo downloadinfo = (DownloadInfo) obj;
        if (failed) {
            Message msg = Message.obtain();
            msg.what = 1011;
            msg.obj = downloadinfo;
            owner.app.sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = 1012;
            msg.obj = downloadinfo;
            owner.app.sendMessage(msg);
        }
        // startNext runs before finishTask, so the next install has already started by the time
        // the pending count can reach zero and send 1013.
        owner.startNext();
        owner.finishTask();
    }
}

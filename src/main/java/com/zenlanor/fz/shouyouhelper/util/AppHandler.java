package com.zenlanor.fz.shouyouhelper.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's message bus on the main looper: each message first goes to CyouApplication's
 * handler for its what, then to every registered activity handler.
 */
final class AppHandler extends Handler {
    private final CyouApplication app;
    private final List<Handler> listeners = new ArrayList<Handler>();

    AppHandler(CyouApplication app, Looper looper) {
        super(looper);
        this.app = app;
    }

    void addListener(Handler handler) {
        if (!listeners.contains(handler)) {
            listeners.add(handler);
        }
    }

    void removeListener(Handler handler) {
        listeners.remove(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                CyouApplication.dispatchNewDownload(app, msg);
                break;
            case 1002:
                CyouApplication.handleDownloadCompleted(app, msg);
                break;
            case 1003:
            case 1007:
                CyouApplication.handleDownloadStop(app, msg);
                break;
            case 1004:
                CyouApplication.dispatchDownloadRetry(app, msg);
                break;
            case 1005:
                CyouApplication.handleDownloadDoing(app, msg);
                break;
            case 1006:
                CyouApplication.handleDownloadCancel(msg);
                break;
            case 1008:
                CyouApplication.handlePackageAdded(app, msg);
                break;
            case 1009:
                CyouApplication.handlePackageRemoved(app, msg);
                break;
            case 1011:
                // the root install failed: hand the APK to the system installer
                CyouApplication.handleDownloadInstall(app, msg);
                break;
            case 1301:
                CyouApplication.handleNetworkChange(app);
                break;
            default:
                CyouApplication.handleNoOp();
        }
        for (Handler handler : new ArrayList<Handler>(listeners)) {
            handler.handleMessage(msg);
        }
    }
}

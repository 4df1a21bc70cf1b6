/*
 * Turns package-added and package-removed broadcasts into application messages 1008 and 1009, each
 * carrying the bare package name; other actions are ignored.
 */
package com.zenlanor.fz.shouyouhelper.api.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

public class PackageReceiver extends BroadcastReceiver {
    private final static String TAG = PackageReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;

        CyouApplication app = (CyouApplication) context.getApplicationContext();

        String action = intent.getAction();
        // Strips the leading package: scheme from the data URI, so package:com.example.game
        // becomes com.example.game.
        String packageName = intent.getDataString().replaceAll("^(package\\:)", "");

        if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
            Message msg = Message.obtain();
            msg.what = 1008;
            msg.obj = packageName;
            app.sendMessage(msg);
        } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
            Message msg = Message.obtain();
            msg.what = 1009;
            msg.obj = packageName;
            app.sendMessage(msg);
        }
    }
}

/*
 * Finishes the given activity when the dialog it is registered on is cancelled, so cancelling that
 * dialog also leaves the screen.
 */
package com.zenlanor.fz.shouyouhelper.util;

import android.app.Activity;
import android.content.DialogInterface;

final class ActivityFinishListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    ActivityFinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}

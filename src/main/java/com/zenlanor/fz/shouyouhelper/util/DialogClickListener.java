package com.zenlanor.fz.shouyouhelper.util;

import android.content.DialogInterface;

import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;

/** The request-failure dialog: the positive button runs the request again. */
final class DialogClickListener implements DialogInterface.OnClickListener {
    final NetRequest request;

    DialogClickListener(ActivityHelper helper, NetRequest request, RequestError error) {
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            request.execute();
        }
    }
}

package com.zenlanor.fz.bundle.network;

import android.content.Context;

/**
 * Connection for methods other than 1, 2 and 4: a plain GET.
 */
public class DefaultConnection extends GetConnection {

    public DefaultConnection(Context context) {
        super(context);
    }
}

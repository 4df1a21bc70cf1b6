/*
 * Runs on the looper of the thread that built it. A message whose what is 1 makes SearchActivity
 * show its match page, and any other code is ignored.
 */
package com.zenlanor.fz.shouyouhelper.ui.search;

import android.os.Handler;
import android.os.Message;

final class SearchHandler extends Handler {

    final SearchActivity activity;

    private SearchHandler(SearchActivity activity) {
        this.activity = activity;
    }

    SearchHandler(SearchActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            SearchActivity.showMatchPage(activity);
            break;
        }
    }
}

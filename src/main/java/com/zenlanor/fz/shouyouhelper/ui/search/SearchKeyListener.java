package com.zenlanor.fz.shouyouhelper.ui.search;

import android.view.KeyEvent;
import android.view.View;

/**
 * Starts a search on release of Enter or Search, and only for a keyword that is not
 * blank.
 */
final class SearchKeyListener implements View.OnKeyListener {

    final SearchActivity activity;

    SearchKeyListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (activity.keyword != null && activity.keyword.trim().length() > 0) {
                    activity.search(activity.keyword);
                    return true;
                }
            }
        }
        
        // Unhandled keys fall through to default processing.
        return false;
    }

}

/*
 * Listens to the search box. Each text change refreshes the cancel button, and after each edit the
 * trimmed text decides between going back to page 0 and scheduling a match.
 */
package com.zenlanor.fz.shouyouhelper.ui.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps activity.keyword trimmed, and switches between the first page and scheduleMatch as the text
 * empties or fills.
 */
final class SearchTextWatcher implements TextWatcher {

    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        activity.keyword = editable.toString().trim();
        // Input of only spaces, for example "  ", trims to empty. It resets the handler and
        // selects page 0 rather than scheduling a match.
        if (activity.keyword == null || activity.keyword.length() <= 0) {
            activity.initHandler();
            activity.selectPage(0);
        } else {
            SearchActivity.scheduleMatch(activity);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // The cancel button is refreshed on every change, before afterTextChanged runs.
        if (text != null) {
            activity.updateCancelButton();
        }
    }
}

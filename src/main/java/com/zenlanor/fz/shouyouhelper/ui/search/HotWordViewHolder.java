/*
 * Keeps a row's hot-word TextView so that HotWordAdapter.bindView can set the text without looking
 * the view up again.
 */
package com.zenlanor.fz.shouyouhelper.ui.search;

import android.widget.TextView;

final class HotWordViewHolder {

    public TextView text;
    final HotWordFragment fragment;

    private HotWordViewHolder(HotWordFragment fragment) {
        this.fragment = fragment;
    }

    HotWordViewHolder(HotWordFragment fragment, byte b) {
        this(fragment);
    }
}

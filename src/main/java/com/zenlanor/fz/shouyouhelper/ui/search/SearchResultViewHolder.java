/*
 * Caches every child view of a search result row so that SearchResultAdapter can fill, show or
 * hide them on each bind without looking them up again. Game-only and gift-only views share this
 * one holder.
 */
package com.zenlanor.fz.shouyouhelper.ui.search;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;
import com.zenlanor.fz.shouyouhelper.ui.widget.StarView;

final class SearchResultViewHolder {

    public ImageView icon;
    public TextView name;
    public TextView type;
    public TextView size;
    public TextView downloadCount;
    public StarView star;
    public TextView giftName;
    public TextView giftResidue;
    public DownloadStateButton downloadButton;
   
    /**
     * A final reference back to the adapter that created this holder.
     */
    final SearchResultAdapter adapter;

    private SearchResultViewHolder(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    SearchResultViewHolder(SearchResultAdapter adapter, byte b) {
        this(adapter);
    }
}

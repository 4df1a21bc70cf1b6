/*
 * Holds the views of one ranking list row. RankAdapter fills these fields once when the row is
 * created and keeps the holder in the row's tag, so later binding skips view lookups.
 */
package com.zenlanor.fz.shouyouhelper.ui.ranking;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;
import com.zenlanor.fz.shouyouhelper.ui.widget.StarView;

final class ItemViewHolder {

    ItemViewHolder(RankListFragment rankListFragment) {
        fragment = rankListFragment;
    }

    final RankListFragment fragment;
    public ImageView icon;
    public TextView name;
    public TextView type;
    public TextView size;
    public TextView download;
    public StarView star;
    public DownloadStateButton downloadButton;

}

/*
 * Holds the views of one download row; DownloadAdapter.createItemView fills it and stores it as
 * the row's tag, so binding reuses these references instead of looking views up again.
 */
package com.zenlanor.fz.shouyouhelper.ui.manage;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;

final class DownloadViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView version;
    public TextView size;
    public DownloadStateButton downloadButton;
    public RelativeLayout functionLayout;
    public Button detailButton;
    public Button deleteButton;
    final DownloadFragment fragment;

    DownloadViewHolder(DownloadFragment fragment) {
        this.fragment = fragment;
    }

}

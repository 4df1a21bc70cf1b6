/*
 * Holds the views of one update-list row, including the download button and the function layout
 * with its detail and ignore buttons, plus the owning UpdateFragment. UpdateAdapter.createItemView
 * fills it and stores it as the row's tag.
 */
package com.zenlanor.fz.shouyouhelper.ui.manage;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;

final class UpdateViewHolder {
    public Button detailButton;
    public DownloadStateButton downloadButton;

    public ImageView icon;

    public Button ignoreButton;

    public TextView name;

    public RelativeLayout functionLayout;

    public TextView size;

    public TextView version;

    final UpdateFragment owner;

    private UpdateViewHolder(UpdateFragment updateFragment) {
        owner = updateFragment;
    }

    UpdateViewHolder(UpdateFragment updateFragment, byte b) {
        this(updateFragment);
    }
}

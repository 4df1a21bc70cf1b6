package com.zenlanor.fz.shouyouhelper.ui.manage;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;

/**
 * Holds the child views of one multi-download row. createView in MutilDownloadAdapter fills
 * every field and stores the holder as the row's tag.
 */
final class MutilDownloadViewHolder {
    public DownloadStateButton downloadButton;
    public TextView gameName;
    public TextView gameOperator;
    public TextView gameSize;
    public TextView gameVersion;

    public ImageView recommendIcon;

    final MutilDownloadFragment owner;

    private MutilDownloadViewHolder(MutilDownloadFragment mutilDownloadFragment) {
        owner = mutilDownloadFragment;
    }

    /**
     * The byte argument is ignored. It only makes the private constructor callable from the
     * package.
     */
    MutilDownloadViewHolder(MutilDownloadFragment mutilDownloadFragment, byte b) {
        this(mutilDownloadFragment);
    }
}

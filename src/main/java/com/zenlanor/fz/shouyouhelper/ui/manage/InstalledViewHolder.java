/*
 * Holds the views of one list row (name, size and version labels, an icon, a function layout, and
 * detail, launch and uninstall buttons) together with the InstalledFragment that owns the row.
 */
package com.zenlanor.fz.shouyouhelper.ui.manage;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class InstalledViewHolder {
    public Button detailButton;
    public TextView name;

    public Button launchButton;
    public TextView size;

    public Button uninstallButton;

    public TextView version;

    public ImageView icon;

    public RelativeLayout functionLayout;

    final InstalledFragment owner;
    private InstalledViewHolder(InstalledFragment installedFragment) {
        owner = installedFragment;
    }

    InstalledViewHolder(InstalledFragment installedFragment, byte b) {
        this(installedFragment);
    }
}

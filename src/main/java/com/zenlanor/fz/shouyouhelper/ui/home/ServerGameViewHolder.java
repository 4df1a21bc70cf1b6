/*
 * Holds the views of one game_server_item row. ServerGameAdapter.createView fills it once and
 * stores it as the row tag, and bindView and findDownloadButton later cast that tag back.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;

/**
 * 开服游戏辅助类
 */
final class ServerGameViewHolder {
    TextView category;
    DownloadStateButton downloadButton;
    ImageView icon;
    TextView info;
    TextView name;
    TextView operator;
    TextView size;

    private ServerGameViewHolder() {
    }

    ServerGameViewHolder(byte b) {
        this();
    }
}

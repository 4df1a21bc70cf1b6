/*
 * Holds the icon, text and star views of one game test child row. TestChildAdapter.createItemView
 * fills it and sets it as the row tag for bindChildView.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.StarView;

/**
 * 游戏测试
 */
final class TestChildViewHolder {
    ImageView icon;
    TextView categoryText;
    TextView nameText;
    TextView statusText;
    TextView timeText;
    StarView starView;

    private TestChildViewHolder() {
    }

    TestChildViewHolder(byte b) {
        this();
    }
}

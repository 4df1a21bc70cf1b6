/*
 * Holds the icon and text views of one game list row, together with the
 * HomeFragment$GameListAdapter that created the holder.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.widget.ImageView;
import android.widget.TextView;

final class GameListViewHolder {
    public ImageView icon;
    public TextView text;
    final HomeFragment$GameListAdapter adapter;

    private GameListViewHolder(HomeFragment$GameListAdapter gameListAdapter) {
        adapter = gameListAdapter;
    }

    /**
     * Callers pass (byte) 0; the call just delegates to the private constructor.
     */
    GameListViewHolder(HomeFragment$GameListAdapter gameListAdapter, byte b) {
        this(gameListAdapter);
    }
}

/*
 * Binds GameServerInfo entries from the owning ServeableFragment's serveList into game_server_item
 * rows that carry a download button. createView inflates a row and stores a ServerGameViewHolder
 * as its tag. findDownloadButton and bindView read that tag back: the first wires the button's
 * clicks to this adapter, the second fills the text and the icon. getCount and getItem read
 * serveList on every call, so the rows follow the fragment's current list.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameServerInfo;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment$ADownloadAdapter;
import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

/**
 * 开服游戏适配器
 */
final class ServerGameAdapter extends AListViewFragment$ADownloadAdapter {
    final ServeableFragment fragment;

    /**
     * Passes the fragment to the download adapter base and keeps it for its context, api and
     * serveList.
     */
    private ServerGameAdapter(ServeableFragment serveableFragment) {
        super(serveableFragment);
        fragment = serveableFragment;
    }

    ServerGameAdapter(ServeableFragment serveableFragment, byte b) {
        this(serveableFragment);
    }

    @Override
    protected final View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater
                .from(fragment.context);
        // The row is inflated with a null parent, so no parent layout params are applied at
        // inflation.
        View game = inflater.inflate(R.layout.game_server_item, null);
        ServerGameViewHolder viewHolder = new ServerGameViewHolder((byte) 0);
        viewHolder.icon = (ImageView) game.findViewById(R.id.server_game_icon);
        viewHolder.category = (TextView) game
                .findViewById(R.id.server_game_category);
        viewHolder.name = (TextView) game.findViewById(R.id.server_game_name);
        viewHolder.info = (TextView) game.findViewById(R.id.server_game_info);
        viewHolder.operator = (TextView) game
                .findViewById(R.id.server_game_operator);
        viewHolder.size = (TextView) game.findViewById(R.id.server_game_size);
        viewHolder.downloadButton = (DownloadStateButton) game
                .findViewById(R.id.server_game_download_btn);
        // findDownloadButton and bindView cast this tag back, so every item view must be
        // created here.
        game.setTag(viewHolder);
        return game;
    }

    @Override
    protected final DownloadStateButton findDownloadButton(View item) {
        ServerGameViewHolder viewHolder = (ServerGameViewHolder) item
                .getTag();
        // The listener is set again on every lookup, so whichever row a recycled button belongs
        // to, its clicks reach this adapter.
        viewHolder.downloadButton.setOnClickListener(this);
        return viewHolder.downloadButton;
    }

    @Override
    protected final void bindView(int index, View item, Object data) {
        ServerGameViewHolder viewHolder = (ServerGameViewHolder) item
                .getTag();
        GameServerInfo serverGame = (GameServerInfo) data;
        viewHolder.category.setText(serverGame.getCategoryName());
        viewHolder.name.setText(serverGame.getGameName());
        viewHolder.operator.setText(serverGame.getOperatorName());
        viewHolder.info.setText(serverGame.getServerInfo());
        viewHolder.size.setText(ToolUtil.formatSize(serverGame
                .getGameSize()));
        // The icon is looked up in the fragment's api bitmap cache, keyed by the game's picture
        // value.
        Bitmap bitmap = fragment.api
                .getBitmap(serverGame.getPic());
        // On a cache miss, the placeholder is shown at once and a KeyedTaskMark for the picture
        // asks api to load it, reporting to the fragment. The real bitmap is shown only when
        // bindView runs again and getBitmap finds it.
        if (bitmap == null) {
            viewHolder.icon
                    .setImageResource(R.drawable.default_loading_icon);
            fragment.api.loadImage(new KeyedTaskMark(
                    serverGame.getPic()), fragment);
        } else {
            viewHolder.icon.setImageBitmap(bitmap);
        }
    }

    @Override
    public final int getCount() {
        // getItem uses List.get, so a position outside serveList throws IndexOutOfBoundsException.
        return this.fragment.serveList.size();
    }

    @Override
    public final Object getItem(int position) {
        return fragment.serveList.get(position);
    }
}

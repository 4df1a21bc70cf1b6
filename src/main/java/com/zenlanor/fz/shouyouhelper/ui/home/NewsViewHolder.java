/*
 * Holds the image, icon, title, subtitle and two thumbnail views of one news row, together with
 * the HomeFragment$NewsAdapter that created the holder.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.widget.ImageView;
import android.widget.TextView;

final class NewsViewHolder {
    public ImageView image;
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public ImageView thumbOne;
    public ImageView thumbTwo;
    final HomeFragment$NewsAdapter adapter;

    private NewsViewHolder(HomeFragment$NewsAdapter newsAdapter) {
        adapter = newsAdapter;
    }

    NewsViewHolder(HomeFragment$NewsAdapter newsAdapter, byte b) {
        this(newsAdapter);
    }
}

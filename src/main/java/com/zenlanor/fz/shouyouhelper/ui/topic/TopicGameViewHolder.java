/*
 * Caches one game row's widgets. TopicGameAdapter.createView fills it and stores it as the row
 * view's tag, so bindView can reuse the widgets on later binds without looking them up again.
 */
package com.zenlanor.fz.shouyouhelper.ui.topic;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.SpecifyDownloadButton;
import com.zenlanor.fz.shouyouhelper.ui.widget.StarView;

final class TopicGameViewHolder {
    final TopicGameFragment fragment;
    
    public ImageView icon;
    
    public TextView nameText;
    
    public TextView typeText;
    
    public TextView sizeText;
    
    public SpecifyDownloadButton downloadButton;
    
    public StarView starView;
    
    public TextView contentText;
    
    TopicGameViewHolder(TopicGameFragment fragment){
    	this.fragment = fragment;
    }
}

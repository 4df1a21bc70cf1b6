/*
 * Keeps the topic header's name, time and content text views, which are set in onListViewCreated
 * and filled in onTaskData.
 */
package com.zenlanor.fz.shouyouhelper.ui.topic;

import android.widget.TextView;

final class TopicHeaderHolder {
    final TopicGameFragment fragment;
    
    public TextView nameText;
    
    public TextView timeText;
    
    public TextView contentText;
    
	TopicHeaderHolder(TopicGameFragment fragment) {
		this.fragment = fragment;
	}
}

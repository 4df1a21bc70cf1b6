/*
 * Reports a TalkingData event labelled with the one-based item position, adding a single key/value
 * parameter when a key is given.
 */
package com.zenlanor.fz.shouyouhelper.lib;

import android.app.Activity;

import com.zenlanor.fz.shouyouhelper.R;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public final class EventTracker {

	public static void trackEvent(Activity activity,String eventId,String key,String value,int position) {
		// position is zero-based: position 0 produces label text built from "1".
		if (key == null)
			TCAgent.onEvent(activity, eventId, 
					activity.getString(R.string.td_item_position, String.valueOf(position+1)));
		else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(key, value);
			TCAgent.onEvent(activity, eventId,
					activity.getString(R.string.td_item_position, String.valueOf(position+1)),params);
		}
	}

}

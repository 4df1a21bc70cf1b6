/*
 * Intercepts the article WebView's load and navigation events for NewsFragment. Finish and error
 * callbacks become delayed fragment messages, with pageLoadOk deciding on finish whether success
 * is posted or a pending success is cancelled. Tapped links are routed by the URL's shape:
 * playlists ending in ".m3u8" open the video screen, "picview" URLs open the image viewer, and
 * most other links leave the WebView for an external viewer.
 */
package com.zenlanor.fz.shouyouhelper.ui.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlanor.fz.shouyouhelper.ui.detail.InfoPicActivity;
import com.zenlanor.fz.shouyouhelper.ui.video.VideoActivity;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.ArrayList;
import java.util.Arrays;

final class NewsWebViewClient extends WebViewClient {

	NewsWebViewClient(NewsFragment newsFragment) {
		super();
		fragment = newsFragment;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// After an error in this load, the pending success message is removed rather than a new
		// one posted.
		if (fragment.pageLoadOk)
			fragment.postPageFinished();
		else
			fragment.cancelPageFinished();
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Cleared so the finish callback does not report success for this failed load.
		fragment.pageLoadOk = false;
		fragment.postPageFailed();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView the URL was handled here and must not be loaded in
		// place.
		boolean handled = true;
		if (url.endsWith(".m3u8")) {
			Bundle bundle = new Bundle();
			bundle.putString("video_url", url);
			ToolUtil.startActivity(fragment.getActivity(), VideoActivity.class,
					bundle);
		} else if(url.startsWith("picview")) {
			// With pictures turned off, the tap is consumed and no viewer opens.
			if (!fragment.settings.shouldLoadPictures())
				return handled;
			int separator = url.lastIndexOf(":http");
			// Skips 7 + 1 + 21 = 29 characters, then takes the current image up to the last
			// ":http". The comma-separated list follows that point. index is -1 if the current image
			// is not in the list.
			String currentImage = url.substring("picview".length() + 1 + 21, separator);
			String imageList = url.substring(1 + separator);
			// Wrapped in an ArrayList, the type passed as the screen-list extra; index is the
			// start position in the viewer.
			ArrayList imageUrls = new ArrayList(Arrays.asList(imageList.split(",")));
			int index = imageUrls.indexOf(currentImage);
			Intent intent = new Intent(fragment.getActivity(), InfoPicActivity.class);
			intent.putExtra("image_type", 1);
			intent.putExtra("game_screen_list", imageUrls);
			intent.putExtra("game_screen_index", index);
			fragment.startActivity(intent);
		} else {
			// URLs containing this host name load inside the WebView, except its exact root page,
			// which is consumed without action.
			if (url.contains("diaochapai")) {
			if (!url.equalsIgnoreCase("http://www.diaochapai.com/"))
				handled = false;
			} else {
				// Every other URL goes to the system viewer in a new task, and the WebView stays
				// on the article.
				Uri uri = Uri.parse(url);
				Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
				viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				fragment.startActivity(viewIntent);
			}
		}
		return handled;
	}
	
	final NewsFragment fragment;
}

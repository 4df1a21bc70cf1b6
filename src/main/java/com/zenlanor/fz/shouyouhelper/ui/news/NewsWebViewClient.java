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
	public final void onPageFinished(WebView webview, String s) {
		// After an error, pageLoadOk is false, so the pending success is cancelled rather than
		// posted.
		if (fragment.pageLoadOk)
			fragment.postPageFinished();
		else
			fragment.cancelPageFinished();
		super.onPageFinished(webview, s);
	}

	@Override
	public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
	}

	@Override
	public final void onReceivedError(WebView webview, int i, String s, String s1) {
		fragment.pageLoadOk = false;
		fragment.postPageFailed();
		super.onReceivedError(webview, i, s, s1);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
		// Returning true keeps the WebView from loading the URL itself.
		boolean flag = true;
		// HLS playlists open in VideoActivity.
		if (s.endsWith(".m3u8")) {
			Bundle bundle = new Bundle();
			bundle.putString("video_url", s);
			ToolUtil.startActivity(fragment.getActivity(), VideoActivity.class,
					bundle);
		} else if(s.startsWith("picview")) {
			if (!fragment.apiClient.shouldLoadPictures())
				return flag;
			int i = s.lastIndexOf(":http");
			// Skips 7 + 1 + 21 = 29 characters, then takes the current image up to the last
			// ":http". The comma-separated list follows that point. j is -1 if the current image
			// is not in the list.
			String s1 = s.substring("picview".length() + 1 + 21, i);
			String s2 = s.substring(1 + i);
			ArrayList arraylist = new ArrayList(Arrays.asList(s2.split(",")));
			int j = arraylist.indexOf(s1);
			Intent intent = new Intent(fragment.getActivity(), InfoPicActivity.class);
			intent.putExtra("image_type", 1);
			intent.putExtra("game_screen_list", arraylist);
			intent.putExtra("game_screen_index", j);
			fragment.startActivity(intent);
		} else {
			// Links containing "diaochapai" load inside the WebView unless they equal that root
			// exactly. Every other link opens in an external viewer.
			if (s.contains("diaochapai")) {
			if (!s.equalsIgnoreCase("http://www.diaochapai.com/"))
				flag = false;
			} else {
				Uri uri = Uri.parse(s);
				Intent intent1 = new Intent("android.intent.action.VIEW", uri);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				fragment.startActivity(intent1);
			}
		}
		return flag;
	}
	
	final NewsFragment fragment;
}

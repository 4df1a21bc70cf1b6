/*
 * Base activity with no-op click, menu and request-error handling that releases any NetRequest
 * objects it holds when destroyed.
 */
package com.zenlanor.fz.shouyouhelper.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zenlanor.fz.shouyouhelper.lib.http.DownloadErrorListener;
import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;

import java.util.ArrayList;
import java.util.Iterator;

public class IActivity extends Activity implements View.OnClickListener,
DownloadErrorListener {

	protected static String className = IActivity.class.getName();
	private ArrayList listeners;
	private ArrayList callbacks;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onClick(View view) {
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing callbacks is nested inside this check, so requests are released only when
		// listeners is non-null; each non-null entry must be a NetRequest or the cast throws.
		if (listeners != null) {
			for (Object listener : this.listeners) {
			}
			this.listeners = null;
			if (this.callbacks != null) {
				Iterator iterator = this.callbacks.iterator();
				while (iterator.hasNext()) {
					NetRequest request = (NetRequest) iterator
							.next();
					if (request != null)
						request.release();
				}
				this.callbacks = null;
			}
		}
	}

	/**
	 * Returns true without calling super, so every menu item is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		return true;
	}

	/**
	 * Final and empty: request errors reported to this activity cause no action, and subclasses
	 * cannot override it.
	 */
	@Override
	public final void onRequestEvent(NetRequest request, RequestError requestError) {

	}

}

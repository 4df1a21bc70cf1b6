/*
 * Base fragment that holds a context and an ImageLoader made from it, plus a FragmentHandler for
 * delayed messages. removeMessages creates that handler on first use, which is why sendDelayed and
 * sendFirstMessage call it before sending. onDestroy cancels image loads and drops both the loader
 * and the context.
 */
package com.zenlanor.fz.shouyouhelper.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.zenlanor.fz.shouyouhelper.api.image.ImageLoader;

public abstract class ACommonFragment extends Fragment {

	Handler handler;

	public Context context;
	public ImageLoader api;
	
	public ACommonFragment(Context context) {
		super();
		this.context = context;
		this.api = new ImageLoader(context);
	}

	public final void sendDelayed(int messageId, long delayMs) {
		// Removing the same id first means repeated calls restart the delay instead of queuing
		// copies of the message.
		this.removeMessages(messageId);
		this.handler.sendEmptyMessageDelayed(messageId, delayMs);
	}

	protected void onMessage(Message message) {
	}

	public final void removeMessages(int messageId) {
		if (this.handler == null) {
			this.handler = new FragmentHandler(this);
		}
		handler.removeMessages(messageId);
	}

	protected void onMessageHandled(Message message) {
	}

	public final Resources getAppResources() {
		return context == null ? null : context.getResources();
	}

	public void loadData() {
	}

	protected final void sendFirstMessage() {
		removeMessages(0);
		// The handler exists here because removeMessages on the line above creates it when it is
		// missing.
		this.handler.sendEmptyMessage(0);
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	/**
	 * Cancels image loads and drops the context; getAppResources then returns null.
	 */
	public void onDestroy() {
		super.onDestroy();
		api.cancelAll();
		api = null;
		this.context = null;
	}

}

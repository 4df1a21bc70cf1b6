/*
 * On any message, reloads the gift from the fragment's intent, provided the fragment is still
 * reachable.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class GiftDetailWeakHandler extends Handler {
	/**
	 * The weak link keeps a pending message from holding the fragment alive.
	 */
	private final WeakReference fragmentRef;

	public GiftDetailWeakHandler(GiftDetailFragment fragment) {
		this.fragmentRef = new WeakReference(fragment);
	}

	@Override
	public final void handleMessage(Message msg) {
		GiftDetailFragment fragment = (GiftDetailFragment) fragmentRef
				.get();
		if (fragment != null)
			fragment.initGiftFromIntent();
	}
}

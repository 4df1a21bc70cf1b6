package com.zenlanor.fz.shouyouhelper.lib.http;

import android.content.Context;

/**
 * The transport for request types without a dedicated one: a plain GET.
 */
public class DefaultTransport extends BaseTask {
	public DefaultTransport(Context context) {
		super(context);
	}
}

/*
 * Switches a ServerWebView between its error view and its page from the URL check's messages: 1
 * shows the error, 2 shows the page.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.os.Handler;
import android.os.Message;

final class ServerWebViewHandler extends Handler
{
	final ServerWebView view;

	ServerWebViewHandler(ServerWebView view)
	{
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// 地址检查未返回200
			case 1:
				view.showError();
				break;
			// 地址检查返回200
			case 2:
				view.showPage();
				break;
			default:
				break;
		}
	}

}

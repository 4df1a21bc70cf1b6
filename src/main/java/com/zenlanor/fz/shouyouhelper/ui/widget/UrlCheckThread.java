/*
 * Checks off the UI thread whether a URL answers a HEAD request with status 200, then reports to
 * the ServerWebView's handler: message 2 for 200, message 1 for any other status or an
 * IOException. The client's connection manager is shut down in every case.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

final class UrlCheckThread extends Thread
{
	final String url;
	final ServerWebView view;

	UrlCheckThread(ServerWebView view, String url)
	{
		this.view = view;
		this.url = url;
	}

	@Override
	public final void run()
	{
		HttpClient client = new DefaultHttpClient();
		try
		{
			// A HEAD request fetches only the status line and headers, not the body.
			HttpHead headRequest = new HttpHead(url);
			HttpResponse response = client.execute(headRequest);
			int status = response.getStatusLine().getStatusCode();
			Message message = new Message();
			if (status != HttpStatus.SC_OK)
			{
				message.what = 1;
				view.handler.sendMessage(message);
			}
			else
			{
				message.what = 2;
				view.handler.sendMessage(message);
			}
		}
		catch (IOException e)
		{
			Message message = new Message();
			message.what = 1;
			view.handler.sendMessage(message);
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
	}
}

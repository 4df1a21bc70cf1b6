package com.zenlanor.fz.shouyouhelper.lib.http;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Runs one NetRequest's transport and parser off the main thread and hands the parsed result to
 * NetRequest.handleResult on the main thread. Responses of requests with the cache enabled are kept
 * for the process by URL and parameters.
 */
final class RequestTask extends AsyncTask<NetRequest, Object, Object> implements DownloadProgressListener {
	private static final HashMap<String, Object> cache = new HashMap<String, Object>();
	private volatile NetRequest request;
	private volatile boolean failed;

	RequestTask(NetRequest request) {
		this.request = request;
	}

	@Override
	protected Object doInBackground(NetRequest... unused) {
		NetRequest req = request;
		if (req == null) {
			return null;
		}
		HttpRequest driver = req.getDriver();
		String key = req.isCacheEnabled() ? req.getUrl() + driver.getParams() : null;
		Object data;
		synchronized (cache) {
			data = cache.get(key);
		}
		if (data == null) {
			if (req.getProgressListener() != null) {
				driver.setProgressListener(this);
			}
			failed = !driver.execute();
			data = driver.getResult();
			if (!failed && key != null) {
				synchronized (cache) {
					cache.put(key, data);
				}
			}
		}
		try {
			return failed || req.getApi() == null ? data : req.getApi().decode(data, driver.getCharset());
		} catch (Exception e) {
			failed = true;
			return null;
		}
	}

	@Override
	public void onProgress(RequestError error, long current, long total) {
		publishProgress(current, total);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (request != null) {
			request.onProgress((Long) values[0], (Long) values[1]);
		}
	}

	@Override
	protected void onPreExecute() {
		request.notifyStart();
	}

	@Override
	protected void onPostExecute(Object result) {
		if (request != null) {
			request.handleResult(result);
		}
	}

	@Override
	protected void onCancelled() {
		if (request != null) {
			request.notifyCancel();
		}
	}

	final boolean isFailed() {
		return failed;
	}

	final void cancel() {
		cancel(true);
	}

	final void release() {
		request = null;
	}
}

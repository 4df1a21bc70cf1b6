/*
 * Runs one HttpRequest's connection on a background thread through AsyncTask and hands the outcome
 * back on the main thread. doInBackground executes the connection, and on an HTTP 200 success with
 * a result callback it parses the body with the request's parser. onPostExecute then passes that
 * object to deliverResult unless the task was cancelled. Progress is relayed to the request, and
 * failure is recorded for deliverResult to read.
 */
package com.zenlanor.fz.bundle.network;

import android.os.AsyncTask;

import java.net.HttpURLConnection;

public class RequestTask extends AsyncTask<Object, Object, Object>
implements ProgressListener {

	private static final String TAG = RequestTask.class.getName();
	/**
	 * Volatile because cancelRequest sets it on the caller's thread while doRequest and onProgress
	 * read it on the background thread.
	 */
	private volatile boolean cancelled = false;
	private boolean failed = false;
	private HttpRequest request;

	public RequestTask(HttpRequest request) {
		super();
		this.request = request;
	}

	private Object doRequest() {

		Object tag = null;
		HttpRequest req = request;
		if (req != null) {
			RequestHandler conn = req.getConnection();
			// The task becomes the connection's progress listener only when the request has one,
			// so progress reaches the main thread through publishProgress.
			if (req.getProgressListener() != null) {
				conn.setProgressListener(this);
			}
			boolean hasHandler = req.getResponseHandler() != null || req.getResultHandler() != null;
			if (!hasHandler) {
				conn.release();
			}
			boolean success = conn.execute();
			// failed mirrors the connection result; a parser exception below also sets it, so
			// deliverResult reports a failure instead of a result.
			failed = !success;
			// A non-200 success is not a failure: tag stays null, and the result callback still
			// receives the response with its status code.
			if (success && !cancelled && req.getResultHandler() != null
					&& conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				try {
					ResponseParser handler = request.getResponseHandler();
					if (handler != null) {
						tag = handler.parse(conn.getTag(), conn.getCharset());
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
			}
		}

		return tag;
	}

	@Override
	public void onProgress(long current, long total) {
		if (!cancelled) {
			super.publishProgress(current, total);
		}
	}

	public boolean isFailed() {
		return failed;
	}

	/**
	 * The flag is set after AsyncTask.cancel(true), and then the connection is cancelled, so
	 * onPostExecute skips delivery and no further progress is published.
	 */
	public void cancelRequest() {
		super.cancel(true);
		cancelled = true;
		if (request != null) {
			RequestHandler conn = request.getConnection();
			if (conn != null) {
				conn.cancel();
			}
		}
	}

	/**
	 * Clearing request makes later onCancelled and onPostExecute calls do nothing.
	 */
	public void detach() {

		cancelRequest();
		if (request != null) {
			request = null;
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return doRequest();
	}

	@Override
	protected void onCancelled() {
		if (request != null) {
			request.onCancel();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (request != null && !cancelled) {
			request.deliverResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		request.onStart();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// The two values are the boxed current and total published by onProgress.
		request.onProgress((Long)values[0], (Long)values[1]);
	}
}

/*
 * Describes one HTTP call and runs it. The type given at construction picks a transport driver,
 * and the setters forward the URL, parameters, headers and timeouts to that driver. execute() can
 * first add an MD5 sign parameter, then starts a RequestTask; handleResult passes a finished
 * result to the listeners. A single RequestError carries the id, URL and response details to every
 * listener, and release() drops listeners, task and state.
 */
package com.zenlanor.fz.shouyouhelper.lib.http;

import android.content.Context;

import com.zenlanor.fz.shouyouhelper.api.parser.ResultParser;
import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class NetRequest {
	private static final String className = NetRequest.class.getName();
	/**
	 * Shared by all instances; ids start at 1, and AtomicInteger keeps them unique when requests
	 * are built on different threads.
	 */
	private static final AtomicInteger idCounter = new AtomicInteger(1);

	private HttpRequest driver;
	private DownloadErrorListener failureListener;
	private FailureListener finishListener;
	private CancelListener cancelListener;
	private DownloadProgressListener progressListener;
	/**
	 * Status object handed to every listener; it points back to this request and is null after
	 * release().
	 */
	private RequestError state;
	private StartListener startListener;
	private SuccessListener successListener;
	private String url;
	private Context context;
	private long startTime = 0;
	private boolean signEnabled = false;
	private boolean cacheEnabled;
	private RequestTask task;
	private int type;
	private ResultParser api;
	private Params params;

	/**
	 * Type 1 uses BaseTask, 2 HttpPost, 5 JsonHttpPost and 4 FileDownloader; any other value uses
	 * DefaultTransport.
	 */
	public NetRequest(Context context, int type) {
		this.context = context;
		this.type = type;
		// the transport depends on the request type
		if (type == 1)
			driver = new BaseTask(context);
		else if (type == 2)
			driver = new HttpPost(context);
		else if (type == 5)
			driver = new JsonHttpPost(context);
		else if (type == 4)
			driver = new FileDownloader(context);
		else
			driver = new DefaultTransport(context);
		state = new RequestError();
		state.setRequest(this);
		// Each new request takes the next counter value; a later setRequestId call overrides it in
		// both state and driver.
		this.setRequestId(idCounter.getAndIncrement());
	}

	public final Context getContext() {
		return this.context;
	}

	/**
	 * Type 1 sets only the connect timeout and other types the overall timeout, converted to
	 * milliseconds, e.g. 15 becomes 15000.
	 */
	public final void setTimeoutSeconds(int seconds) {
		if (type == 1)
			driver.setConnectTimeout(seconds * 1000);
		else
			driver.setTimeout(seconds * 1000);
	}

	public final void onProgress(long current, long total) {
		if (progressListener != null)
			progressListener.onProgress(state, current, total);
	}

	public final void setApi(ResultParser api) {
		this.api = api;
	}

	/**
	 * One object fills all six listener slots, and null is ignored so earlier listeners stay in
	 * place. Call the single setters afterwards to override one slot.
	 */
	public final void setListener(RequestListener listener) {
		if (listener != null) {
			startListener = listener;
			successListener = listener;
			failureListener = listener;
			progressListener = listener;
			cancelListener = listener;
			finishListener = listener;
		}
	}

	public final void setParams(Params params) {
		this.params = params;
		driver.setRequestConfig(this.params);
	}

	public final void setFailureListener(DownloadErrorListener listener) {
		this.failureListener = listener;
	}

	public final void setFinishListener(FailureListener listener) {
		this.finishListener = listener;
	}

	public final void setProgressListener(DownloadProgressListener listener) {
		this.progressListener = listener;
	}

	public final void setSuccessListener(SuccessListener listener) {
		this.successListener = listener;
	}

	/**
	 * Does nothing until execute() has created a task. On success the driver's config, charset and
	 * headers are copied into state before the success listener runs. An exception from that
	 * listener is logged and turned into a failure callback. The finish listener runs after either
	 * outcome.
	 */
	final void handleResult(Object obj) {
		// task is null before execute() and after release(), so a result arriving then is dropped.
		if (task != null) {
			state.setRetryCount(driver.getRetryCount());
			if (!task.isFailed()) {
				try {
					state.setRequestConfig(driver.getRequestConfig());
					state.setCharset(driver.getCharset());
					state.setHeaders(driver.getHeaders());
					if (successListener != null)
						successListener.onSuccess(obj, state);
				} catch (Exception e) {
					Logger.logError(context, className, ToolUtil.getStackTraceString(e));
					if (failureListener != null)
						failureListener.onRequestEvent(this, state);
				}
			} else {
				if (failureListener != null) {
					failureListener.onRequestEvent(this, state);
				}
			}
			if (finishListener != null) {
				finishListener.onRequestFinished(state);
			}
		}
	}

	public final void setUrl(String url) {
		this.url = url;
		state.setUrl(this.url);
		driver.setUrl(url);
	}

	/**
	 * Values are turned into strings, so a null value is sent as the text "null".
	 */
	public final void addParam(String key, Object value) {
		driver.putParam(key, String.valueOf(value));
	}

	public final void addHeader(String key, String value) {
		driver.addHeader(key, value);
	}

	public final void setCacheEnabled(boolean enabled) {
		cacheEnabled = enabled;
	}

	final boolean isCacheEnabled() {
		return cacheEnabled;
	}

	/**
	 * How often a WAP page is retried.
	 */
	public final void setRetryLimit(int count) {
		driver.setRetryLimit(count);
	}

	public final void setSignEnabled(boolean enabled) {
		signEnabled = enabled;
	}

	public final ResultParser getApi() {
		return this.api;
	}

	public final void setReadTimeout(int seconds) {
		driver.setReadTimeout(seconds * 1000);
	}

	public final SuccessListener getSuccessListener() {
		return this.successListener;
	}

	public final void setRequestId(int id) {
		state.setRequestId(id);
		driver.setRequestId(id);
	}

	public final DownloadProgressListener getProgressListener() {
		return this.progressListener;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void clearCache() {
		driver.reset();
	}

	public final void execute() {
		// setUrl must have been called first, because the URL path is part of the signed text.
		if (signEnabled) {
			HashMap<String, Object> driverParams = driver.getParams();
			StringBuffer query = new StringBuffer();
			if (driverParams != null) {
				// Removes any earlier sign, so a repeated execute() does not sign its own old
				// signature.
				driverParams.remove("sign");
				try {
					// Pairs follow HashMap iteration order rather than a sorted order, and null
					// values are encoded as empty strings.
					Set<Map.Entry<String, Object>> set = driverParams.entrySet();
					Iterator<Map.Entry<String, Object>> iterator = set
							.iterator();
					String separator = "";
					while (iterator.hasNext()) {
						Map.Entry<String, Object> entry = iterator.next();
						String key = entry.getKey();
						Object value = entry.getValue();
						if (value == null) {
							value = "";
						}
						query.append(separator);
						query.append(URLEncoder.encode(key, driver.getCharset()));
						query.append("=");
						query.append(URLEncoder.encode(String.valueOf(value), driver.getCharset()));
						separator = "&";
					}
				} catch (Exception e) {
					// On an encoding failure the query is emptied, so only the path and a
					// separator get signed.
					query.setLength(0);
				}
			}
			// the signature covers the path without scheme and host, plus the encoded parameters
			String path = this.url.replaceAll("^https?:\\/\\/[^\\/]+", "");
			String signText = path;
			if ((driverParams != null) && (driverParams.size() != 0))
				signText = signText
						+ (path.indexOf("?") >= 0 ? (path
								.endsWith("&") ? "" : "&") : "?")
						+ query.toString();
			// The MD5 input is the signed text followed by a fixed constant suffix, and the hash
			// is added as the sign parameter.
			driver.putParam("sign", ToolUtil.md5(signText + "SIGN_SALT_PLACEHOLDER"));
		}
		// Each call makes a new task and replaces the previous reference.
		task = new RequestTask(this);
		task.execute(new NetRequest[0]);
	}

	public final void cancelRequest() {
		this.driver.abort();
	}

	public final void cancelTask() {
		// Requires a prior execute(), because task is null before that and after release().
		task.cancel();
	}

	public final void notifyStart() {
		if (this.startListener != null) {
			StartListener listener = this.startListener;
			RequestError error = this.state;
		}
	}

	public final void notifyCancel() {
		if (this.cancelListener != null) {
			this.cancelListener.onCancel();
		}
	}

	public final HttpRequest getDriver() {
		return this.driver;
	}

	/**
	 * Afterwards handleResult ignores results; setUrl and setRequestId need state, so do not call
	 * them after this.
	 */
	public final void release() {
		this.startListener = null;
		this.successListener = null;
		this.failureListener = null;
		this.cancelListener = null;
		this.finishListener = null;
		if (task != null) {
			this.task.release();
			this.task = null;
		}
		this.state = null;
	}

	public final void useRawBody() {
		this.driver.useRawBody();
	}

}

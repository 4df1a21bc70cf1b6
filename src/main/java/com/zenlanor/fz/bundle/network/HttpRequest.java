/*
 * Builds one HTTP call and reports its outcome. The constructor picks a connection from the method
 * code, setters attach the URL, parameters and callbacks, and execute optionally signs the
 * parameters before starting a RequestTask. When the task finishes it calls deliverResult, which
 * copies the connection's result, charset, headers and status into the shared HttpResponse.
 * deliverResult then passes the parsed tag to the result callback, or falls back to the failure
 * callback. Call setUrl and the callback setters before execute.
 */
package com.zenlanor.fz.bundle.network;

import android.content.Context;

import com.zenlanor.fz.bundle.util.CommonUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpRequest {

	private static final String TAG = HttpRequest.class.getName();
	/**
	 * Shared by all instances, so each request gets a distinct id starting at 1; the atomic
	 * increment keeps ids unique across threads.
	 */
	private static final AtomicInteger requestCounter = new AtomicInteger(1);

	public static void init() {}

	private String url;
	private boolean signed = false;
	private int method;
	private long startTime = 0;

	private RequestTask task;
	private HttpResponse response;
	private RequestHandler connection;
	private ResponseParser responseHandler;

	private Context context;
	private Interceptor startListener;
	private ResultCallback resultHandler;
	private Listener cancelListener;
	private ProgressListener progressListener;
	private Observer finishListener;
	private ResponseCallback failureListener;

	public HttpRequest(Context context, int method) {

		this.context = context;
		this.method = method;
		// Method code 1 builds a GetConnection, 2 an HttpPostRequest, 4 a FileGetConnection, and
		// any other value a DefaultConnection.
		if (method == 1) {
			connection = new GetConnection(context);
		} else if (method == 2) {
			connection = new HttpPostRequest(context);
		} else if (method == 4) {
			connection = new FileGetConnection(context);
		} else {
			connection = new DefaultConnection(context);
		}
		response = new HttpResponse();
		response.setRequest(this);

		// The same id goes to the response and the connection so both can be matched to this
		// request.
		int requestId = requestCounter.getAndIncrement();
		response.setRequestId(requestId);
		connection.setRequestId(requestId);
	}
	
	public ResponseParser getResponseHandler() {
		return responseHandler;
	}
	
	public void setTimeout(int seconds) {

		// Seconds to milliseconds, e.g. 15 becomes 15000; both branches set the read timeout.
		if (method == 1) {
			connection.setTimeout(seconds * 1000);
		} else {
			connection.setTimeout(seconds * 1000);
		}
	}

	public void onProgress(long current, long total) {
		if (progressListener != null) {
			progressListener.onProgress(current, total);
		}
	}

	public void setFailureListener(ResponseCallback callback) {
		this.failureListener = callback;
	}

	public void setProgressListener(ProgressListener callback) {
		this.progressListener = callback;
	}

	public void setResultHandler(ResultCallback callback) {
		this.resultHandler = callback;
	}

	public void setResponseHandler(ResponseParser callback) {
		this.responseHandler = callback;
	}

	/**
	 * Runs when the task completes; nothing happens if execute was never called or release has
	 * cleared the task.
	 */
	final void deliverResult(Object tag) {
		if (task != null) {
			boolean delivered = false;
			// A failed task goes straight to the failure callback. A success whose copying or
			// result callback throws is also reported as a failure, since delivered stays false.
			if (!task.isFailed()) {
				try {
					response.setResult(connection.getResult());
					response.setCharset(connection.getCharset());
					response.setHeaders(connection.getHeaders());
					response.setStatusCode(connection.getResponseCode());
					if (resultHandler != null) {
						// tag is the parser's output, or null when no parser is set or the status
						// was not 200, so check the response's status code before using it.
						resultHandler.onResult(tag, response);
					}
					delivered = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!delivered && failureListener != null) {
				failureListener.onResponse(response);
			}
			if (finishListener != null) {
				// the finish listener is not called
			}
		}
	}

	public void setUrl(String url) {

		this.url = url;
		response.setUrl(url);
		connection.setUrl(url);
	}

	/**
	 * Java picks the overload by the argument's static type. addParam("page", 2) lands here and
	 * becomes the parameter "2", while addParam("token", "abc") goes to the String overload.
	 */
	public void addParam(String key, Object param) {
		connection.putExtra(key, String.valueOf(param));
	}

	/**
	 * A String value becomes a header, not a parameter; cast it to Object to send it as a
	 * parameter instead.
	 */
	public void addParam(String key, String param) {
		connection.setHeader(key, param);
	}

	public ResultCallback getResultHandler() {
		return resultHandler;
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}

	public void execute() {

		// When signing, each parameter except an old sign is URL-encoded in the connection's
		// charset and joined as k=v pairs with &; null values become empty strings.
		if (signed) {
			String data;
			HashMap<String, Object> params = connection.getParams();
			StringBuffer pSb = new StringBuffer();
			if (params != null) {
				params.remove("sign");

				String connector = "";
				try {
					Object v;
					for (Map.Entry<String, Object> entry : params.entrySet()) {
						String k = entry.getKey();
						v = entry.getValue();
						if (v == null) {
							v = "";
						}
						String valueStr = String.valueOf(v);
						pSb.append(connector);
						pSb.append(URLEncoder.encode(k, connection.getCharset()));
						pSb.append("=");
						pSb.append(URLEncoder.encode(valueStr,
								connection.getCharset()));
						connector = "&";
					}
				} catch (Exception e) {
					// If encoding fails the query text is emptied, so only the path is signed.
					pSb.setLength(0);
				}
			}

			// the signature covers the path without scheme and host
			String absPath = url.replaceAll("^https?:\\/\\/[^\\/]+", "");
			StringBuilder pathSb = new StringBuilder(absPath);
			if (params == null || params.size() == 0) {
				data = absPath;
			} else {
				// The joiner is ? when the path has no query, & after an existing query, and
				// nothing when it already ends in &. For example, /a/b with k=v gives /a/b?k=v,
				// and /a/b?x=1 gives /a/b?x=1&k=v.
				String connector = absPath.indexOf("?") >= 0 ? (absPath
						.endsWith("&") ? "" : "&") : "?";
				pathSb.append(connector).append(pSb.toString());
				data = pathSb.toString();
			}
			// The CommonUtil.md5 result of the path, query and a fixed suffix is sent as the
			// sign parameter.
			data = CommonUtil.md5(data + "SIGN_SALT_PLACEHOLDER");
			// Any sign removed above is replaced by this digest, so an earlier signature is never
			// folded into the new one.
			connection.putExtra("sign", data);
		}

		// A new RequestTask is made for each execute, because an AsyncTask instance runs only
		// once.
		task = new RequestTask(this);
		task.execute();
	}

	public void cancel() {
		if (task != null) {
			task.cancelRequest();
		}
	}

	public void onStart() {
		if (startListener != null) {
			// the start listener is not called
		}
	}

	public void onCancel() {
		if (cancelListener != null) {
			// the cancel listener is not called
		}
	}

	public RequestHandler getConnection() {
		return connection;
	}

	/**
	 * detach cancels any running task before the task is dropped, and afterwards deliverResult and
	 * cancel do nothing because the task is null.
	 */
	public void release() {

		startListener = null;
		resultHandler = null;
		failureListener = null;
		cancelListener = null;
		finishListener = null;
		if (task != null) {
			task.detach();
			task = null;
		}
		response = null;
	}
}

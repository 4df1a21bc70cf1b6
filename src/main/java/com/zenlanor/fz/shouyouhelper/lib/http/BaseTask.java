package com.zenlanor.fz.shouyouhelper.lib.http;

import android.content.Context;
import android.os.Build;

import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Transport of request type 1: a GET with the parameters in the query string. Subclasses change
 * the method (HttpPost) or write the body to a file (FileDownloader). execute reports failure by
 * returning false.
 */
public class BaseTask implements HttpRequest {
	private static final String TAG = BaseTask.class.getName();

	protected final Context context;
	protected HttpURLConnection connection;
	protected long startTime;
	protected long endTime;
	protected int responseCode;
	protected int currentRetry;
	protected int retryCount;
	protected DownloadProgressListener progressListener;
	protected boolean segmentedRange;
	protected File resultFile;

	private String url;
	private HashMap<String, Object> params;
	private final HashMap<String, String> headers = new HashMap<String, String>();
	private HashMap<String, String> responseHeaders = new HashMap<String, String>();
	private Params requestConfig;
	private byte[] result;
	private String charset = "utf-8";
	private int connectTimeout = 5000;
	private int readTimeout = 20000;
	private int retryLimit = 2;
	private int requestId;
	private volatile boolean aborted;
	private volatile boolean cancelled;
	private volatile boolean stopped;

	public BaseTask(Context context) {
		this.context = context;
	}

	protected final String getRequestUrl() {
		return url;
	}

	/**
	 * HTTPS connections check certificates through DefaultTrustManager.
	 */
	protected final HttpURLConnection openConnection(URL url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if (conn instanceof HttpsURLConnection) {
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(null, new TrustManager[] { new DefaultTrustManager(this) }, null);
			((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
		}
		return conn;
	}

	/**
	 * Throws once abort() was called; otherwise false.
	 */
	protected final boolean checkAborted() throws RequestException {
		if (aborted) {
			throw new RequestException("request aborted");
		}
		return false;
	}

	protected final boolean checkCancelled() {
		return cancelled;
	}

	protected final boolean isStopped() {
		return stopped;
	}

	protected final int getConnectTimeout() {
		return connectTimeout;
	}

	protected final int getReadTimeout() {
		return readTimeout;
	}

	protected final HashMap<String, String> getRequestHeaders() {
		return headers;
	}

	protected final HashMap<String, Object> getRequestParams() {
		return params;
	}

	/**
	 * The parameters url-encoded as "k=v&k2=v2", in the order put; a name put more than once is
	 * sent once per value, its values together where the name was first put.
	 */
	protected final String buildParamString() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				List<?> values = entry.getValue() instanceof Repeated ? (Repeated) entry.getValue()
						: Collections.singletonList(entry.getValue());
				for (Object value : values) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
							.append(URLEncoder.encode(String.valueOf(value), charset));
				}
			}
		}
		return sb.toString();
	}

	/** The values of a name put more than once, in the order put. */
	private static final class Repeated extends ArrayList<Object> {
	}

	public String getPostData() throws UnsupportedEncodingException {
		return buildParamString();
	}

	/**
	 * Keeps the body, the response headers (lower-case names), the charset of the content type and
	 * the cookies the response sets.
	 */
	protected final void handleResponse(HttpURLConnection conn, ByteArrayOutputStream os) {
		for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
			if (entry.getKey() == null) {
				continue;
			}
			String name = entry.getKey().toLowerCase();
			responseHeaders.put(name, entry.getValue().get(0));
			for (String value : entry.getValue()) {
				Matcher m = Pattern.compile("^([^=]+)=([^;]*)").matcher(value);
				if (name.equals("set-cookie") && m.find()) {
					if (requestConfig == null) {
						requestConfig = new Params();
					}
					requestConfig.put(m.group(1).trim(), m.group(2));
				}
			}
		}
		String contentType = conn.getContentType();
		Matcher m = Pattern.compile("charset=([^\\s;]+)").matcher(contentType == null ? "" : contentType);
		if (m.find()) {
			charset = m.group(1);
		}
		result = os.toByteArray();
	}

	protected final int getRetryLimit() {
		return retryLimit;
	}

	protected final String getRequestDescription() {
		return requestId + ":" + url;
	}

	/**
	 * Sends the GET and keeps the response; true only for a read 200 response.
	 */
	public boolean download() {
		InputStream is = null;
		try {
			String query = buildParamString();
			String fullUrl = query.length() == 0 ? url
					: url + (url.indexOf('?') < 0 ? "?" : url.endsWith("&") ? "" : "&") + query;
			Logger.logDebug(context, TAG, requestId + ":url: " + fullUrl);
			connection = openConnection(new URL(fullUrl));
			checkAborted();
			connection.setRequestProperty("User-Agent",
					"mobilegame (AndroidPhone; Android " + Build.VERSION.RELEASE + "; zh_CN)");
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}
			startTime = new Date().getTime();
			connection.connect();
			checkAborted();
			responseCode = connection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new SocketException("http status is not 200 [" + responseCode + "]");
			}
			String contentType = connection.getContentType();
			if (contentType != null && contentType.contains("text/vnd.wap.wml") && currentRetry < retryLimit) {
				connection.disconnect();
				currentRetry++;
				return download();
			}
			is = connection.getInputStream();
			int total = connection.getContentLength();
			ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[1024];
			int n;
			while (!checkAborted() && (n = is.read(buffer)) != -1) {
				os.write(buffer, 0, n);
				if (progressListener != null) {
					progressListener.onProgress(null, os.size(), total);
				}
			}
			endTime = new Date().getTime();
			handleResponse(connection, os);
			return true;
		} catch (Exception e) {
			Logger.logDebug(context, TAG + url, ToolUtil.getStackTraceString(e));
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
			disconnect();
		}
	}

	@Override
	public boolean execute() {
		return download();
	}

	public final void cancel() {
		cancelled = true;
	}

	public final void stop() {
		stopped = true;
	}

	@Override
	public final void setTimeout(int timeout) {
		connectTimeout = timeout;
		readTimeout = timeout;
	}

	@Override
	public final void setProgressListener(DownloadProgressListener listener) {
		progressListener = listener;
	}

	@Override
	public final void setRequestId(int id) {
		requestId = id;
	}

	@Override
	public final int getRequestId() {
		return requestId;
	}

	@Override
	public final String getCharset() {
		return charset;
	}

	@Override
	public final void setRetryLimit(int limit) {
		retryLimit = limit;
	}

	@Override
	public final int getRetryCount() {
		return currentRetry;
	}

	@Override
	public final void setRetryCount(int count) {
		currentRetry = count;
	}

	@Override
	public final void setRequestConfig(Params params) {
		requestConfig = params;
	}

	@Override
	public final Params getRequestConfig() {
		return requestConfig;
	}

	@Override
	public final void setConnectTimeout(int timeout) {
		connectTimeout = timeout;
	}

	@Override
	public final void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}

	@Override
	public final void addHeader(String key, String value) {
		headers.put(key, value);
	}

	@Override
	public void putParam(String key, Object value) {
		if (params == null) {
			params = new LinkedHashMap<String, Object>();
		}
		Object old = params.get(key);
		if (old instanceof Repeated) {
			((Repeated) old).add(value);
		} else if (params.containsKey(key)) {
			Repeated values = new Repeated();
			values.add(old);
			values.add(value);
			params.put(key, values);
		} else {
			params.put(key, value);
		}
	}

	@Override
	public final void setUrl(String url) {
		this.url = url;
	}

	@Override
	public final String getUrl() {
		return url;
	}

	/**
	 * Only JsonHttpPost sends a raw body.
	 */
	@Override
	public void useRawBody() {
	}

	@Override
	public final HashMap getHeaders() {
		return responseHeaders;
	}

	@Override
	public final HashMap getParams() {
		return params;
	}

	@Override
	public final void clearState() {
		aborted = cancelled = stopped = false;
		currentRetry = 0;
	}

	/**
	 * The response: the downloaded file for FileDownloader, else the body bytes.
	 */
	@Override
	public final Object getResult() {
		return resultFile != null ? resultFile : result;
	}

	@Override
	public final void reset() {
		result = null;
		resultFile = null;
		responseHeaders = new HashMap<String, String>();
	}

	@Override
	public final void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	@Override
	public final void finish() {
		stop();
	}

	@Override
	public void abort() {
		aborted = true;
	}
}

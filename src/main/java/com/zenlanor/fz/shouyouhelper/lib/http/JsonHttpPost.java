/*
 * Sends a POST whose body is either a JSON object built from putParam calls or, after useRawBody,
 * the string form of the last value put. putParam fills the JSON and lastValue together,
 * getPostData picks one of them by mode, and execute writes it as UTF-8 under JSON and gzip
 * headers, then reads the response as HttpPost does. mode starts at 0, and in this class only
 * useRawBody changes it, so the body comes out the same whether useRawBody is called before or
 * after the putParam calls.
 */
package com.zenlanor.fz.shouyouhelper.lib.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * post请求类，请求body 为 JSON 数据或最后 put 进来的 value
 * 
 * 
 */
public final class JsonHttpPost extends HttpPost {

	/**
	 * 请求参数
	 */
	private JSONObject params = new JSONObject();

	/**
	 * 最后put 进来的 value，用于mode != 0 时，使用
	 */
	private String lastValue = "";

	/**
	 * 请求模式：如果是 0, 则提交的是JSON 数据；其它模式提交 lastValue
	 */
	private int mode = 0;
	
	/**
	 * 重写添加请求参数的方法：
	 * 如果需要将提交的数据变为JSon 对象body，则使用此方法
	 */
	@Override
	public final void putParam(String name, Object value) {
		// Mode 0 falls through to case 1 on purpose, so lastValue is updated in every mode. Modes
		// outside 0 to 3 store nothing.
		switch (mode) {
		case 0:
			try {
				// Every value is stored as its string form, so numbers and booleans become JSON
				// strings; for example, put('n', 5) gives {"n":"5"}. A repeated name overwrites
				// the earlier value.
				params.put(name, String.valueOf(value));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 继续记录最后的 value
		case 1:
		case 2:
		case 3:
			lastValue = String.valueOf(value);
			break;
		}
	}

	/**
	 * 具体执行的方法
	 */
	@Override
	public final boolean execute() {

		InputStream is = null;
		ByteArrayOutputStream os = null;
		try{
		String url = getRequestUrl();
		if (TextUtils.isEmpty(url)) {
			throw new Exception("URL not set");
		}
		Logger.logDebug(this.context, "JsonHttpPost", getRequestId() + ", url: "
				+ url);

		URL requestUrl = new URL(url);
		connection = openConnection(requestUrl);
		// 如果终止下载，抛出异常
		checkAborted();

		// 设置一些属性
		connection.setRequestProperty("User-Agent", ToolUtil.getUserAgent(this.context));
		connection.setRequestProperty("i", ToolUtil.getUserAgent(this.context));
		connection.setRequestProperty("v", "2.0");
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept-Encoding", "gzip");
		// 链接超时连接时间,单位ms
		connection.setConnectTimeout(getConnectTimeout());
		// 数据读取超时,单位ms
		connection.setReadTimeout(getReadTimeout());
		// 是否使用输出流
		connection.setDoOutput(true);
		// 是否使用输入流
		connection.setDoInput(true);

		// 设置自定义的请求属性
		HashMap<String, String> headers = getRequestHeaders();
		Set<Map.Entry<String, String>> entries = null;
		if (headers != null) {
			entries = headers.entrySet();

			// setRequestProperty replaces an existing key, so custom headers applied here can
			// override the fixed ones set above, such as User-Agent.
			for (Map.Entry<String, String> entry : entries) {
				connection.setRequestProperty(
						entry.getKey(),
						entry.getValue());
			}
		}
		
		

		// Only the first value of each header is logged. This loop must run before connect,
		// because getRequestProperties throws once the connection is made.
		for (Map.Entry<String, List<String>> entry : connection.getRequestProperties().entrySet()) {
			Log.i("Header", entry.getKey()
					+ " : "
					+ entry.getValue().get(0));
		}

		// 如果终止下载，抛出异常
		checkAborted();
		
		// 记录开始请求时间
		startTime = new Date().getTime();
		connection.connect();
		// 如果终止下载，抛出异常
		checkAborted();


		DataOutputStream body = new DataOutputStream(connection.getOutputStream());
		String postData = getPostData();

		if (postData != null) {
			Logger.logDebug(context, "JsonHttpPost", getRequestId()
					+ " :post data: " + postData);

			 // StringEntity encodes the body as UTF-8 bytes, so non-ASCII text such as Chinese
			 // characters reaches the server intact.
			 new StringEntity(postData, "UTF-8").writeTo(body);
		}
		body.flush();
		body.close();
		

		// 如果终止下载，抛出异常
		checkAborted();

		int statusCode = connection.getResponseCode();
		responseCode = statusCode;
		// Any code other than 200 becomes a SocketException and ends in the SocketException catch
		// with false.
		if (statusCode != HttpURLConnection.HTTP_OK) {
			Logger.logDebug(context, "JsonHttpPost", "http status is not 200 ["
					+ statusCode + "]");
			throw new SocketException("http status is not 200 [" + statusCode
					+ "]");
		}
		// This is the same WML rerun as in HttpPost: each recursive call adds one to currentRetry
		// until it reaches getRetryLimit, so currentRetry 0 with limit 1 allows a single rerun.
		if (connection.getContentType() != null
				&& connection.getContentType().contains("text/vnd.wap.wml")
				&& currentRetry < getRetryLimit()) {
			connection.disconnect();
			currentRetry++;
			// 如果是wap网络，并且可以重新尝试访问
			return execute();
		}
		is = connection.getInputStream();
		
		
		// This is -1 when no length is sent.
		int total = connection.getContentLength();

		byte[] buffer = new byte[1024];
		os = new ByteArrayOutputStream(1024);
		int n;

		// 读取过程中可以强制终端操作，中断请求

		int readTotal = 0;
		// The loop ends when checkAborted returns true or the stream is exhausted.
		while ((!checkAborted()) && (n = is.read(buffer)) != -1) {
			os.write(buffer, 0, n);
			readTotal += n;

			if (progressListener != null) {
				progressListener.onProgress(null, readTotal, total);
			}
		}
		// 记录数据读取完成时间
		endTime = new Date().getTime();

		handleResponse(connection, os);

		return true;
		}catch(RequestException e){
			
			Logger.logDebug(context, "JsonHttpPost" + getRequestUrl(), ToolUtil.getStackTraceString(e));
			
			return false;
		}catch (ConnectException e) {
			Logger.logDebug(context, "JsonHttpPost" + getRequestUrl(),
					"java.net.ConnectException:" + getRequestId());
			return false;
		} catch (SocketException e) {
			Logger.logDebug(context, "JsonHttpPost" + getRequestUrl(), "java.net.SocketException:" + getRequestId()
					+ ":" + ToolUtil.getStackTraceString(e));
			return false;
		} catch (Exception e) {
			Logger.logDebug(context, "JsonHttpPost" + getRequestUrl(), ToolUtil.getStackTraceString(e));
			return false;
		} finally {

			// This is the same cleanup as in HttpPost: close errors are ignored, and connection is
			// nulled for the next run.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}

			if (connection != null) {
				try {
					connection.disconnect();
					connection = null;
				} catch (Exception e) {
				}
			}
		}
		
	}

	public JsonHttpPost(Context context) {
		super(context);
	}

	/**
	 * 重写getPostData() 方法实现请求body 数据自定义
	 */
	@Override
	public final String getPostData() {

		// Modes outside 0 to 3 return this default JSON text.
		String ret = params.toString();
		switch (mode) {
		case 0:
			// json body
			ret = params.toString();
			break;
		// Modes 1, 2 and 3 all return lastValue, which starts empty, so a raw-body request with no
		// putParam call sends an empty body.
		case 1:
			ret = lastValue;
			break;
		case 2:
			ret = lastValue;
			break;
		case 3:
			ret = lastValue;
			break;
		}

		return ret;
	}

	/**
	 * 请求body 使用最后 put 进来的 value
	 */
	@Override
	public final void useRawBody() {
		// Only mode 1 is set here; putParam goes on filling lastValue in this mode but no longer
		// adds to the JSON object.
		mode = 1;
	}
}

/*
 * Sends a form-encoded POST over the connection opened by the BaseTask parent and buffers the
 * whole response in memory before handing it to handleResponse. execute sets headers, writes the
 * body from getPostData, requires status 200, and reruns itself when a WML page comes back,
 * calling checkAborted between steps and during reading. Failures are logged and turned into
 * false, and the finally block closes the streams and clears the shared connection field.
 */
package com.zenlanor.fz.shouyouhelper.lib.http;

import android.content.Context;
import android.os.Build;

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
import java.util.Map;
import java.util.Set;

/**
 * 
 * Post请求类
 * 
 */
public class HttpPost extends BaseTask {


    /**
     * 日志标签
     */
    private static final String TAG = HttpPost.class.getName();

    @Override
    public boolean execute() {
        // 定义需要读取的文件流
        InputStream is = null;
        // 读取流临时转换至此
        ByteArrayOutputStream os = null;

        try {
            String url = getRequestUrl();
            // Only null is rejected here; an empty string goes on to new URL, which throws, and
            // the request ends in the generic catch.
            if (url == null)
            {
                throw new Exception("you have not set request url");
            }
            Logger.logDebug(context, TAG, getRequestId() + ":url: " + url);

            URL requestUrl = new URL(url);
            // 打开网络请求链接
            connection = openConnection(requestUrl);
            // 如果终止下载，抛出异常
            checkAborted();
            // 设置一些属性
            connection.setRequestProperty("User-Agent",
                    "mobilegame (AndroidPhone; Android " + Build.VERSION.RELEASE + "; zh_CN)");
            // 链接超时连接时间,单位ms
            connection.setConnectTimeout(getConnectTimeout());
            // 数据读取超时,单位ms
            connection.setReadTimeout(getReadTimeout());
            // 是否使用输出流
            connection.setDoOutput(true);
            // 是否使用输入流
            connection.setDoInput(true);

            connection.setRequestMethod("POST");
            // 设置自定义的请求属性
            HashMap<String, String> headers = getRequestHeaders();
            Set<Map.Entry<String, String>> entries = null;
            if (headers != null) {
                entries = headers.entrySet();

                for (Map.Entry<String, String> entry : entries) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Set after the custom headers, so a Content-Type supplied through getRequestHeaders
            // is always replaced by the form type.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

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

                Logger.logDebug(context, TAG, getRequestId() + " :post data: " + postData);

                // writeBytes sends one byte per char, its low eight bits, so for example 'a=1&b=2'
                // goes out as seven bytes.
                body.writeBytes(postData);
            }
            body.flush();
            body.close();
            // 如果终止下载，抛出异常
            checkAborted();

            int statusCode = connection.getResponseCode();
            responseCode = statusCode;
            // Any code other than 200, for example 404 or 204, becomes a SocketException and so a
            // false result through the SocketException catch.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Logger.logDebug(context, TAG, "http status is not 200 [" + statusCode + "]");
                throw new SocketException("http status is not 200 [" + statusCode + "]");
            }
            // A WML content type is treated as a WAP network reply, and the request is rerun
            // recursively while currentRetry is below getRetryLimit; for example, a limit of 2
            // gives at most three attempts. The nested call's finally nulls connection, so this
            // call's finally then skips it.
            if (connection.getContentType() != null && connection.getContentType().contains("text/vnd.wap.wml") && currentRetry < getRetryLimit()) {
                connection.disconnect();
                currentRetry++;
                // 如果是wap网络，并且可以重新尝试访问
                return execute();
            }


            is = connection.getInputStream();


            // This is -1 when the server sends no length, and the listener then receives -1 as the
            // total.
            int total = connection.getContentLength();

            byte[] buffer = new byte[1024];
            os = new ByteArrayOutputStream(1024);
            int n;

            int readTotal = 0;
            // checkAborted is called before every read, so when it returns true the loop ends
            // before the next chunk of up to 1024 bytes.
            while ((!checkAborted()) && (n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
                readTotal += n;

                if (progressListener != null) {
                    progressListener.onProgress(null, readTotal, total);
                }
            }
            // 记录数据读取完成时间
            endTime = new Date().getTime();

            // execute reports true only after handleResponse returns normally.
            handleResponse(connection, os);

            return true;
        } catch (RequestException e) {

            Logger.logDebug(context, TAG + getRequestUrl(), ToolUtil.getStackTraceString(e));

            return false;
        } catch (ConnectException e) {
            Logger.logDebug(context, TAG + getRequestUrl(), "java.net.ConnectException:" + getRequestId());
            return false;
        } catch (SocketException e) {
            Logger.logDebug(context, TAG + getRequestUrl(),
                    "java.net.SocketException:" + getRequestId() + ":" + ToolUtil.getStackTraceString(e));
            return false;
        } catch (Exception e) {
            Logger.logDebug(context, TAG + getRequestUrl(), ToolUtil.getStackTraceString(e));
            return false;
        } finally {

            // This runs on every path, including the return from the WAP rerun; close and
            // disconnect errors are ignored, so cleanup never changes the result.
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
                    // Nulling the shared field lets a later execute open a fresh connection.
                    connection = null;
                } catch (Exception e) {
                }
            }
        }
    }

    public HttpPost(Context context) {
        super(context);
    }

    @Override
    public final void abort() {
        // Every call throws a RuntimeException, so this type and its subclass cannot be cancelled
        // through abort.
        throw new RuntimeException("Class[HttpPost] can't call this method.");
    }

}

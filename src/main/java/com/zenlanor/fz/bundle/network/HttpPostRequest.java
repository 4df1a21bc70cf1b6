/*
 * Sends a form-encoded HTTP POST using settings inherited from GetConnection, then reads the whole
 * response body into memory and hands it to readResponse. The request runs synchronously on the
 * calling thread in this order: open, configure, connect, write the body, check the status, read.
 * The finally block releases the stream, buffer and connection on every path. A WAP markup reply
 * triggers a recursive retry up to getMaxWapRetries.
 */
package com.zenlanor.fz.bundle.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * http post
 */
public class HttpPostRequest extends GetConnection {
    private static final String TAG = HttpPostRequest.class.getName();

    public HttpPostRequest(Context context) {
        super(context);
    }

    @Override
    public final boolean execute() {
        boolean isOk = false;
        InputStream responseIn = null;
        ByteArrayOutputStream buffer = null;
        try {
            String uri = getRequestUrl();
            if (uri == null) {
                throw new Exception("you have not set request url");
            }
            URL target = new URL(uri);

            this.connection = this.openConnection(target);
            // Cancellation is checked between the blocking stages: after opening, and before
            // connecting, writing and reading.
            this.checkCanceled();

            this.connection.setConnectTimeout(this.getConnectTimeout());
            this.connection.setReadTimeout(this.getReadTimeout());

            this.connection.setDoOutput(true);
            this.connection.setDoInput(true);

            this.connection.setRequestMethod("POST");

            HashMap headers = this.getRequestHeaders();
            if (headers != null) {
                Set<Map.Entry> entries = headers.entrySet();
                Iterator it = entries.iterator();
                while (it.hasNext()) {
                    // Header keys and values are cast to String, so any other type throws
                    // ClassCastException and the request returns false.
                    Map.Entry entry = (Map.Entry) it.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    this.connection.setRequestProperty(key, value);
                }
            }
            // Set after the caller's headers, so it replaces any Content-Type they supplied.
            this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            this.checkCanceled();
            this.lastRequestTime = new Date().getTime();
            this.connection.connect();

            this.checkCanceled();
            DataOutputStream wr = new DataOutputStream(this.connection.getOutputStream());
            // A null query string still sends an empty body, because the stream is flushed and
            // closed either way.
            String requestBody = buildQueryString();
            if (requestBody != null) {
                wr.writeBytes(requestBody);
            }
            wr.flush();
            wr.close();

            this.checkCanceled();
            int code = this.connection.getResponseCode();
            this.statusCode = code;
            // Any status other than 200, including other 2xx codes such as 204, counts as failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new SocketException("http status is not 200 [" + code + "]");
            }

            //if the response is a WAP markup page, retry the request
            if (connection.getContentType() != null && connection.getContentType().contains("text/vnd.wap.wml")
                    && this.wapRetryCount < this.getMaxWapRetries()) {
                this.connection.disconnect();
                this.connection = null;
                // wapRetryCount is a field and is never reset here, so the limit counts across the
                // recursive calls.
                this.wapRetryCount = this.wapRetryCount + 1;
                return this.execute();
            }

            responseIn = this.connection.getInputStream();
            int contentLength = this.connection.getContentLength();
            byte[] b = new byte[1024];
            int currentCount = 0;
            int length = 0;
            buffer = new ByteArrayOutputStream(1024);
            // Reads in 1024-byte chunks until end of stream or cancellation; a 2500-byte body
            // reports progress at 1024, 2048 and 2500. contentLength is -1 when the server sends
            // no length, and it is passed on unchanged.
            while (!this.checkCanceled() && (length = responseIn.read(b)) != -1) {
                currentCount += length;
                buffer.write(b, 0, length);
                if (this.progressListener != null) {
                    progressListener.onProgress(currentCount, contentLength);
                }
            }

            this.responseTime = new Date().getTime();
            this.readResponse(this.connection, buffer);
            isOk = true;
        } catch (HttpException ex) {
        } catch (ConnectException ex) {
        } catch (SocketException ex) {
        } catch (Exception ex) {
        } finally {
            if (responseIn != null) {
                try {
                    responseIn.close();
                } catch (Exception ignored) {
                }
            }
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (Exception ignored) {
                }
            }
            // After a WAP retry the inner call has already disconnected and cleared the
            // connection, so this pass skips it.
            try {
                if (this.connection != null) {
                    this.connection.disconnect();
                    this.connection = null;
                }
            } catch (Exception ignored) {
            }
        }
        return isOk;
    }
}

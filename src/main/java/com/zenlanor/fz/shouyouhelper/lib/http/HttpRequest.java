/*
 * Declares the operations of an HTTP request task: setters and getters for URL, headers,
 * parameters, timeouts, retries and a progress listener, plus execute, which returns a boolean,
 * and lifecycle calls such as reset, finish and abort.
 */
package com.zenlanor.fz.shouyouhelper.lib.http;

import java.util.HashMap;

public interface HttpRequest {
    void setRetryLimit(int limit);

    int getRetryCount();

    void setRequestConfig(Params params);

    Params getRequestConfig();

    void setConnectTimeout(int timeout);

    void setReadTimeout(int timeout);

    void setProgressListener(DownloadProgressListener listener);

    void addHeader(String key, String value);

    void putParam(String key, Object value);

    void setUrl(String url);

    String getUrl();

    /**
     * JsonHttpPost implements this by sending the last value put as the body instead of JSON.
     */
    void useRawBody();

    int getRequestId();

    HashMap getHeaders();

    HashMap getParams();

    void setRetryCount(int count);

    String getCharset();

    void setRequestId(int id);

    void setTimeout(int timeout);

    void clearState();

    boolean execute();

    Object getResult();

    void reset();

    void disconnect();

    void finish();

    void abort();
}

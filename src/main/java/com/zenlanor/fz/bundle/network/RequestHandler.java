/*
 * Declares the operations of a request object: configuration, headers, extras and cancellation. It
 * also declares a synchronous execute that reports success, plus accessors for its response code
 * and result, and release.
 */
package com.zenlanor.fz.bundle.network;

import java.util.HashMap;

public interface RequestHandler {
    Object getTag();

    void setTimeout(int i);

    void setRetryCount(int i);

    void setUrl(String url);

    String getRequestUrl();

    String getCharset();

    HashMap getParams();

    HashMap getHeaders();

    void setRequestId(int id);

    void cancel();

    void setProgressListener(ProgressListener progressListener);

    void setHeader(String name, String value);

    void putExtra(String key, Object value);

    RequestParams getResult();

    boolean execute();

    int getResponseCode();

    void release();
}

package com.zenlanor.fz.bundle.network;

import java.util.HashMap;

/**
 * HttpResponse
 * 请求结果返回
 */
public final class HttpResponse {

    private RequestParams request;

    private int retryCount;

    private HashMap headers;

    private String url;

    private String body;

    private int statusCode;

    private HttpRequest error;

    /**
     * Null until setBody is called.
     */
    public final String getBody() {
        return this.body;
    }

    /**
     * These setters are package-private, so only this package fills a response. setError alone is
     * public.
     */
    final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    final void setRequest(RequestParams request) {
        this.request = request;
    }

    final void setUrl(String url) {

        this.url = url;
    }

    final void setHeaders(HashMap headers) {

        this.headers = headers;
    }

    final void setStatusCode(int statusCode) {

        this.statusCode = statusCode;
    }

    final void setBody(String body) {

        this.body = body;
    }

    public final void setError(HttpRequest error) {
        this.error = error;
    }

}

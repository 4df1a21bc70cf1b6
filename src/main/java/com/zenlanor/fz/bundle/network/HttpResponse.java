/*
 * Holds the result of one request: the parsed RequestParams, request id, headers, URL, charset,
 * status code and originating HttpRequest. Package code fills the values through setters, and only
 * the charset has a public getter.
 */
package com.zenlanor.fz.bundle.network;

import java.util.HashMap;

/**
 * HttpResponse
 * 请求结果返回
 */
public final class HttpResponse {

    private RequestParams result;

    private int requestId;

    /**
     * Raw HashMap; key and value types depend on the code that fills it.
     */
    private HashMap headers;

    private String url;

    private String charset;

    /**
     * Stays 0 until setStatusCode runs.
     */
    private int statusCode;

    private HttpRequest request;

    /**
     * Null until setCharset is called.
     */
    public final String getCharset() {
        return this.charset;
    }

    /**
     * These setters are package-private, so only this package fills a response.
     */
    final void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    final void setResult(RequestParams result) {
        this.result = result;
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

    final void setCharset(String charset) {

        this.charset = charset;
    }

    final void setRequest(HttpRequest request) {
        this.request = request;
    }

}

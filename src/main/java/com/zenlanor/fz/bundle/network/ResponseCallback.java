/*
 * Single callback that receives the HttpResponse of a finished request.
 */
package com.zenlanor.fz.bundle.network;

public interface ResponseCallback {
    void onResponse(HttpResponse response);
}

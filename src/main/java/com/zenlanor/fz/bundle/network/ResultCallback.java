/*
 * Callback that receives a parsed result together with its HttpResponse.
 */
package com.zenlanor.fz.bundle.network;

//网络请求的数据结果回调接口
public interface ResultCallback {

    void onResult(Object object, HttpResponse httpResponse);
}

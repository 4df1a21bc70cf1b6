package com.zenlanor.fz.shouyouhelper.util;

import android.content.Context;

import com.zenlanor.fz.shouyouhelper.api.parser.FileParser;
import com.zenlanor.fz.shouyouhelper.lib.http.DownloadErrorListener;
import com.zenlanor.fz.shouyouhelper.lib.http.DownloadProgressListener;
import com.zenlanor.fz.shouyouhelper.lib.http.FileDownloader;
import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.lib.http.SuccessListener;

/**
 * Builds NetRequests by transport type: 1 GET (BaseTask), 2 form POST (HttpPost), 4 file download
 * (FileDownloader), 5 encrypted POST (JsonHttpPost; reset() switches it to a raw body).
 */
public final class RequestFactory {
    private static NetRequest create(Context context, int type, String url) {
        NetRequest request = new NetRequest(context, type);
        request.setUrl(url);
        return request;
    }

    public static NetRequest createSimpleGetRequest(Context context, String url) {
        return create(context, 1, url);
    }

    public static NetRequest createRequest(Context context, String url) {
        return create(context, 1, url);
    }

    public static NetRequest createTextRequest(Context context, String url) {
        return create(context, 1, url);
    }

    public static NetRequest createPostRequest(Context context, String url) {
        return create(context, 2, url);
    }

    public static NetRequest createSimplePostRequest(Context context, String url) {
        return create(context, 2, url);
    }

    public static NetRequest createEncryptedRequest(Context context, String url) {
        return create(context, 5, url);
    }

    /** Despite the name, downloads url into the file at path; the result is that File. */
    public static NetRequest createUploadRequest(Context context, String url, String path,
            DownloadErrorListener errorListener, DownloadProgressListener progressListener,
            SuccessListener successListener) {
        NetRequest request = create(context, 4, url);
        ((FileDownloader) request.getDriver()).setTempFile(path);
        request.setApi(new FileParser());
        request.setFailureListener(errorListener);
        request.setProgressListener(progressListener);
        request.setSuccessListener(successListener);
        return request;
    }
}

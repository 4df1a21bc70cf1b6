/*
 * Receives the bytes read so far and the reported content length.
 */
package com.zenlanor.fz.bundle.network;

/**
 * 进度回调
 */
public interface ProgressListener {

    void onProgress(long current, long total);
}

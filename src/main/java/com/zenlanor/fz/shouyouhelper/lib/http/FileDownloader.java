/*
 * Downloads one HTTP resource into a local temp file and can resume from whatever that file
 * already holds. download() builds the URL from the base-class request URL and parameters, applies
 * its timeouts and headers, and sends a Range header starting at the file's current length. It
 * accepts only status 200 or 206 and streams the body to the file. Throttled progress callbacks
 * report the resumed offset plus new bytes. setTempFile must be called before download(), which
 * returns false on any exception and true once the stream is drained or stopped.
 */
package com.zenlanor.fz.shouyouhelper.lib.http;

import android.content.Context;

import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FileDownloader extends BaseTask {
    protected final static String tag = FileDownloader.class.getName();

    private String tempFile;

    private Context context;

    public FileDownloader(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * The file is later opened in append mode, so a partial file already at this path is continued
     * rather than replaced.
     */
    public final void setTempFile(String tempFile) {

        this.tempFile = tempFile;
    }

    @Override
    public final boolean download() {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        Logger.logDebug(context, tag, "tempFile: " + tempFile);
        File tmpFile = new File(tempFile);
        try {
            // Creating an empty file makes length() return 0 for a fresh download, so no Range
            // header is sent; a creation failure returns false before any network work.
            if (!tmpFile.exists()) {
                tmpFile.createNewFile();
            }
        } catch (Exception e) {
            Logger.logDebug(context, tag, ToolUtil.getStackTraceString(e));
            return false;
        }

        try {

            String url = getRequestUrl();

            if (url == null) {
                throw new Exception("you have not set request url");
            }

            url += (getRequestParams() == null ? "" : (url.indexOf("?") >= 0 ? (url.endsWith("&") ? "" : "&") : "?") + buildParamString());

            Logger.logDebug(context, tag, "url: " + url);

            conn = openConnection(new URL(url));

            checkCancelled();
            conn.setConnectTimeout(getConnectTimeout());
            conn.setReadTimeout(getReadTimeout());

            HashMap<String, String> requestProperties = getRequestHeaders();
            if (requestProperties != null) {
                for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            startTime = new Date().getTime();

            checkCancelled();
            // The bytes already on disk become the resume offset for the Range header and for
            // every progress value below.
            int tmpFileLen = (int) tmpFile.length();

            fos = new FileOutputStream(tmpFile, true);

            // Example: with 300000 bytes on disk the header is "bytes=300000-500000".
            if (segmentedRange && tmpFileLen > 0) {
                // 断点续传：从已下载的长度开始，每次最多请求 200000 字节
                conn.addRequestProperty("Range", "bytes=" + tmpFileLen + "-" + (200000 + tmpFileLen));

                if(AppConfig.isDebug(this.context))
                    Logger.logDebug(this.context, "Range:bytes=",
                            tmpFileLen + "-" + (200000 + tmpFileLen));
            } else if (tmpFileLen > 0) {
                // 断点续传：从已下载的长度开始读取到文件结束
                conn.addRequestProperty("Range", "bytes=" + tmpFileLen + "-");

                if(AppConfig.isDebug(this.context))
                    Logger.logDebug(this.context, "Range:bytes=", tmpFileLen + "-");
            }

            conn.connect();

            checkCancelled();
            responseCode = conn.getResponseCode();
            // 只有 200 和 206 视为成功
            if (!(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL)) {
                // Any other status is routed to the SocketException handler, which logs the
                // request description and returns false.
                throw new java.net.SocketException();
            }

            // 服务器忽略 Range 返回完整内容时，从头重写临时文件
            if (responseCode == HttpURLConnection.HTTP_OK && tmpFileLen > 0) {
                // Example: 300000 bytes on disk but a 200 reply; reopening without append
                // truncates the file and the offset resets to 0 so totals count from the start.
                fos.close();
                fos = new FileOutputStream(tmpFile, false);
                tmpFileLen = 0;
            }

            // 返回 WAP 页面时重试
            if (conn.getContentType() != null && conn.getContentType().contains("text/vnd.wap.wml")
                    && retryCount < getRetryLimit()) {
                conn.disconnect();
                retryCount++;
                // The recursive call reuses retryCount, which this object keeps between calls, so
                // getRetryLimit() bounds the total number of retries, and its result becomes this
                // call's result.
                return download();
            }

            // 总长度 = 已下载长度 + 本次返回的长度
            String contentLength = conn.getHeaderField("Content-Length");
            // Example: offset 300000 and Content-Length 200001 give len 500001; without the header
            // len is -1, which is passed to the listener as the total.
            int len = contentLength == null ? -1 : tmpFileLen + Integer.valueOf(contentLength);

            if(AppConfig.isDebug(this.context))
                Logger.logDebug(this.context, "Content-length:", conn.getHeaderField("Content-Length"));

            is = conn.getInputStream();
            byte[] buffer = new byte[5 * 1024];
            int readCount = 0;
            long t1 = 0;
            int lenUpdate = 0;
            int progress = 0;
            t1 = System.currentTimeMillis();
            if (progressListener != null) {
                // The first callback reports only the resume offset, before any new bytes are
                // read.
                progressListener.onProgress(null, tmpFileLen, len);
            }
            // The loop ends at end of stream, on cancellation or on stop; a stop still reaches
            // flush and sets resultFile, so a partial file is returned as success.
            while (!checkCancelled() && !isStopped()) {
                readCount = is.read(buffer);
                if (readCount == -1) {
                    break;
                }
                fos.write(buffer, 0, readCount);
                progress += readCount;
                lenUpdate += readCount;
                // 控制回调频率
                long t2 = System.currentTimeMillis();
                // Both limits must hold, so 40 KB in two seconds or 80 KB in 0.3 s fires no
                // callback.
                if (progressListener != null &&
                        t2 - t1 > 500 // 回调两次间至少间隔0.5s
                        && lenUpdate > 50 * 1024 // 回调两次间至少下载入50K新数据
                        ) {
                    Logger.logDebug(context, tag, "progress: " + (progress + tmpFileLen) + ";len: " + len);
                    progressListener.onProgress(null, progress + tmpFileLen, len);
                    t1 = t2;
                    lenUpdate = 0;
                }
            }
            Logger.logDebug(context, tag, "progress: " + (progress + tmpFileLen) + ";len: " + len);
            if (progressListener != null) {
                // This final callback always runs, so the listener sees the last position even
                // when the throttle skipped recent updates.
                progressListener.onProgress(null, progress + tmpFileLen, len);
            }

            fos.flush();
            // resultFile is set only on this path, after every byte read has been written and
            // flushed.
            resultFile = tmpFile;

        } catch (RequestException e) {
            Logger.logDebug(context, tag, ToolUtil.getStackTraceString(e));
            return false;
        } catch (java.net.ConnectException e) {
            Logger.logDebug(context, tag, "java.net.ConnectException:" + getRequestDescription() + ToolUtil.getStackTraceString(e));
            return false;
        } catch (java.net.SocketException e) {
            Logger.logDebug(context, tag, "java.net.SocketException:" + getRequestDescription() + ToolUtil.getStackTraceString(e));
            return false;
        } catch (Exception e) {
            Logger.logDebug(context, tag, ToolUtil.getStackTraceString(e));
            return false;
        } finally {
            // Each resource is closed in its own try so a failure closing one still lets the
            // others close; close errors are ignored.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
        return true;
    }
}

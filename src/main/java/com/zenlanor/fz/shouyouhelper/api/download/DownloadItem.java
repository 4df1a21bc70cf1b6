/*
 * Read-only view of a download's id, byte counts and state.
 */
package com.zenlanor.fz.shouyouhelper.api.download;

public interface DownloadItem {

    public int getId();

    public int getFileSize();

    public int getDownloadedSize();

    public int getState();
}

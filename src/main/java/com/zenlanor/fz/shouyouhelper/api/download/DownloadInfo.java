/*
 * Holds the state of one download on top of the game details inherited from GameBrief: id,
 * download and picture URLs, extra text, byte counts, state code and save path. DownloadDatabase
 * loads and stores it, DownloadThread updates its byte counts as data arrives, and DownloadStore
 * files it by state.
 */
package com.zenlanor.fz.shouyouhelper.api.download;

import com.zenlanor.fz.shouyouhelper.model.GameBrief;

public final class DownloadInfo extends GameBrief implements DownloadItem {
    private int id;
    private String downloadUrl;
    private String picUrl;
    private String extra;
    /**
     * Holds at most Integer.MAX_VALUE bytes; DownloadThread casts the long totals it receives into
     * this and into downloadedSize.
     */
    private int fileSize;
    private int downloadedSize;
    /**
     * Starts at 0; DownloadStore files state 3 in its finished list and every other value in its
     * download list.
     */
    private int state = 0;
    private String savePath;

    @Override
    public final int getId() {
        return id;
    }
    
    public final void setSavePath( String path ) {
        savePath = path;
    }

    public final void setId(int id) {
        this.id = id;
    }

    @Override
    public final int getFileSize() {
        return fileSize;
    }
    
    public final void setFileSize(int size) {
        fileSize = size;
    }
    
    public final void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    @Override
    public final int getDownloadedSize() {
        return downloadedSize;
    }
    
    public final void setDownloadedSize(int size) {
        downloadedSize = size;
    }
    
    @Override
    public final void setPic(String path) {
        picUrl = path;
    }

    public final String getSavePath() {
        return savePath;
    }

    public final void setState(int state) {
        this.state = state;
    }

    @Override
    public final void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public final int getState() {
        return state;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public final String getPic() {
        return picUrl;
    }

    @Override
    public final String getExtra() {
        return extra;
    }
}

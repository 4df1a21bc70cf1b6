/*
 * Holds one download's id, total size, downloaded size, speed, state and a free tag in public
 * mutable fields, exposing four through DownloadItem; a new entry starts with zero downloaded and
 * zero speed.
 */
package com.zenlanor.fz.shouyouhelper.ui;

import com.zenlanor.fz.shouyouhelper.api.download.DownloadItem;

public final class DownloadEntry implements DownloadItem {
	public int taskId;
	public int totalSize;
	public int downloadedSize;
	public int speed;
	public int state;
	public Object tag;
	
	public DownloadEntry(int id,int fileSize,int state,Object tag){
		taskId=id;
		totalSize=fileSize;
		this.downloadedSize=0;
		speed=0;
		this.state=state;
		this.tag=tag;
	}

	@Override
	public final int getId() {
		return taskId;
	}

	@Override
	public final int getFileSize() {
		return totalSize;
	}

	@Override
	public final int getDownloadedSize() {
		return downloadedSize;
	}

	@Override
	public final int getState() {
		return state;
	}
}

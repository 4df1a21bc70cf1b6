package com.zenlanor.fz.shouyouhelper.taskmark;

public class GameTaskMark extends TaskMark {
	private String gameId;
	private String gameName;
	private String size;
	private String packageName;
	private String downloadUrl;

	public final String getGameId() {
		return gameId;
	}

	public final void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public final String getGameName() {
		return gameName;
	}

	public final void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public final String getSize() {
		return size;
	}

	public final void setSize(String size) {
		this.size = size;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}

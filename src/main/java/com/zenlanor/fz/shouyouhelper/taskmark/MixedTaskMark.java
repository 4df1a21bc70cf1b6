package com.zenlanor.fz.shouyouhelper.taskmark;

public class MixedTaskMark extends TaskMark {
	private final int newsId;
	private final int gameId;
	private final String url;

	public MixedTaskMark(int newsId, int gameId, String url) {
		super(newsId, gameId, url);
		this.newsId = newsId;
		this.gameId = gameId;
		this.url = url;
	}

	public final int getNewsId() {
		return newsId;
	}

	public final int getGameId() {
		return gameId;
	}

	public final String getUrl() {
		return url;
	}
}

package com.zenlanor.fz.shouyouhelper.taskmark;

public class MixedTaskMark extends TaskMark {
	private final int kind;
	private final int gameId;
	private final String url;

	public MixedTaskMark(int kind, int gameId, String url) {
		super(kind, gameId, url);
		this.kind = kind;
		this.gameId = gameId;
		this.url = url;
	}

	public final int getKind() {
		return kind;
	}

	public final int getGameId() {
		return gameId;
	}

	public final String getUrl() {
		return url;
	}
}

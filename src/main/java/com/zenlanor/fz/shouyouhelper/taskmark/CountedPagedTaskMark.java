package com.zenlanor.fz.shouyouhelper.taskmark;

public class CountedPagedTaskMark extends PagedTaskMarkBase {
	private final int type;

	public CountedPagedTaskMark(int type) {
		super(type);
		this.type = type;
	}

	public final int getType() {
		return type;
	}
}

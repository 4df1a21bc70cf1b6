package com.zenlanor.fz.shouyouhelper.taskmark;

public class CountTaskMark extends TaskMark {
	private final int count;

	public CountTaskMark(int count) {
		super(count);
		this.count = count;
	}

	public final int getCount() {
		return count;
	}
}

package com.zenlanor.fz.shouyouhelper.taskmark;

public class SizeTaskMark extends TaskMark {
	private final int size;

	public SizeTaskMark(int size) {
		super(size);
		this.size = size;
	}

	public final int getSize() {
		return size;
	}
}

package com.zenlanor.fz.shouyouhelper.taskmark;

public class SizedPageTaskMark extends PagedTaskMarkBase {
	private final int minSize;
	private final int maxSize;

	public SizedPageTaskMark(int minSize, int maxSize) {
		super(minSize, maxSize);
		this.minSize = minSize;
		this.maxSize = maxSize;
	}

	public final int getMinSize() {
		return minSize;
	}

	public final int getMaxSize() {
		return maxSize;
	}
}

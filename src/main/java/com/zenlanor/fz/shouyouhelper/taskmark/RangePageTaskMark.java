package com.zenlanor.fz.shouyouhelper.taskmark;

public class RangePageTaskMark extends PagedTaskMarkBase {
	private final int first;
	private final int last;

	public RangePageTaskMark(int first, int last) {
		super(first, last);
		this.first = first;
		this.last = last;
	}

	public final int getFirst() {
		return first;
	}

	public final int getLast() {
		return last;
	}
}

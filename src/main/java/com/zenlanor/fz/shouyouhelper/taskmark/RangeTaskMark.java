package com.zenlanor.fz.shouyouhelper.taskmark;

public class RangeTaskMark extends TaskMark {
	private final int giftId;
	private final int method;

	public RangeTaskMark(int giftId, int method) {
		super(giftId, method);
		this.giftId = giftId;
		this.method = method;
	}

	public final int getGiftId() {
		return giftId;
	}

	public final int getMethod() {
		return method;
	}
}

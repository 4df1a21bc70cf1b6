package com.zenlanor.fz.shouyouhelper.taskmark;

/**
 * Keyed by a string, usually an image URL; the flag and payload tell the receiver where it goes.
 */
public class KeyedTaskMark extends TaskMark {
	private final String key;
	private int flag;
	private Object payload;

	public KeyedTaskMark(Object key) {
		super(key);
		this.key = key == null ? null : key.toString();
	}

	public final String getKey() {
		return key;
	}

	public final int getFlag() {
		return flag;
	}

	public final void markFlagged() {
		flag = 1;
	}

	public final void setPayload(Object payload) {
		this.payload = payload;
	}
}

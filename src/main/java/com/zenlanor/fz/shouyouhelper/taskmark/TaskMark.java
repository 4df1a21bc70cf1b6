package com.zenlanor.fz.shouyouhelper.taskmark;

import java.util.Arrays;

/**
 * Identifies one request and carries its state: status 1 not loaded yet, 0 done, 2 failed, 3 reset;
 * progress holds the server's errno. Marks built from values are equal when class and values match.
 */
public class TaskMark {
	private final Object[] values;
	private int taskStatus = 1;
	private int progress;

	protected TaskMark(Object... values) {
		this.values = values;
	}

	public final int getTaskStatus() {
		return taskStatus;
	}

	public final void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public final int getProgress() {
		return progress;
	}

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public void reset() {
		taskStatus = 3;
	}

	@Override
	public boolean equals(Object o) {
		return o == this || values.length > 0 && o != null && o.getClass() == getClass()
				&& Arrays.equals(values, ((TaskMark) o).values);
	}

	@Override
	public int hashCode() {
		return values.length > 0 ? getClass().hashCode() * 31 + Arrays.hashCode(values) : super.hashCode();
	}
}

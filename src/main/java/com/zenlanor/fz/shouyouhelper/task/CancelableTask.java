package com.zenlanor.fz.shouyouhelper.task;

public interface CancelableTask {
	void cancel();
}

package com.zenlanor.fz.shouyouhelper.task;

import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;

import java.util.HashMap;

/**
 * The running tasks by mark, used on the main thread only.
 */
public final class TaskListenerRegistry {
	private final HashMap<TaskMark, TaskHandler> handlers = new HashMap<TaskMark, TaskHandler>();

	public final TaskHandler findListener(TaskMark mark) {
		return handlers.get(mark);
	}

	final void register(TaskMark mark, TaskHandler handler) {
		handlers.put(mark, handler);
	}

	final void unregister(TaskMark mark, TaskHandler handler) {
		handlers.remove(mark, handler);
	}
}

package com.zenlanor.fz.shouyouhelper.task;

import com.zenlanor.fz.shouyouhelper.taskmark.SimpleTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;

/**
 * The marks shared by CyouService and the manage screens: installed games and updatable games.
 */
public final class TaskManager {
	private static final TaskManager instance = new TaskManager();
	private final TaskMark installedGamesMark = new SimpleTaskMark();
	private final TaskMark updatableGamesMark = new SimpleTaskMark();

	public static TaskManager getInstance() {
		return instance;
	}

	public final TaskMark getInstalledGamesMark() {
		return installedGamesMark;
	}

	public final TaskMark getUpdatableGamesMark() {
		return updatableGamesMark;
	}
}

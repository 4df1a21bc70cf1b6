package com.zenlanor.fz.shouyouhelper.taskmark;

public class NamedPageTaskMark extends PagedTaskMarkBase {
	private String name;

	public NamedPageTaskMark(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}
}

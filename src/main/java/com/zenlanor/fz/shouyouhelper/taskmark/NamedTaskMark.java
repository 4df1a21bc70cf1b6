package com.zenlanor.fz.shouyouhelper.taskmark;

public class NamedTaskMark extends TaskMark {
	private String label;

	public final void setLabel(String label) {
		this.label = label;
	}
}

package com.zenlanor.fz.shouyouhelper.taskmark;

public class IdTaskMark extends TaskMark {
	private final int id;
	private String label;

	public IdTaskMark(int id) {
		super(id);
		this.id = id;
	}

	public final int getId() {
		return id;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}
}

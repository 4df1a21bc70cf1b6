package com.zenlanor.fz.shouyouhelper.taskmark;

public class TextTaskMark extends TaskMark {
	private String text;
	private int weight = 10;

	public TextTaskMark(String text) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final int getWeight() {
		return weight;
	}

	public final void setWeight(int weight) {
		this.weight = weight;
	}
}

package com.zenlanor.fz.shouyouhelper.taskmark;

public class CodeTaskMark extends TaskMark {
	private final int code;

	public CodeTaskMark(int code) {
		super(code);
		this.code = code;
	}

	public final int getCode() {
		return code;
	}
}

package com.zenlanor.fz.shouyouhelper.taskmark;

public class CodePageTaskMark extends PagedTaskMarkBase {
	private final int code;

	public CodePageTaskMark(int code) {
		super(code);
		this.code = code;
	}

	public final int getCode() {
		return code;
	}
}

package com.zenlanor.fz.shouyouhelper.taskmark;

public class ProgressTaskMark extends TaskMark {
	private int giftId;
	private int fromType;
	private int method;
	private String checkCode;
	private String accountId;
	private String accountToken;

	public final int getGiftId() {
		return giftId;
	}

	public final void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public final void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public final void setMethod(int method) {
		this.method = method;
	}

	public final String getCheckCode() {
		return checkCode;
	}

	public final void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public final void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public final void setAccountToken(String accountToken) {
		this.accountToken = accountToken;
	}
}

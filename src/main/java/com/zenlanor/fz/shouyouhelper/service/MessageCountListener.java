package com.zenlanor.fz.shouyouhelper.service;

/** 新消息数量改变监听 */
public abstract interface MessageCountListener {

	/**
	 * 改变后的消息数量
	 * @param messagecount
	 */
	public abstract void onMessageCountChanged(int messagecount);
}

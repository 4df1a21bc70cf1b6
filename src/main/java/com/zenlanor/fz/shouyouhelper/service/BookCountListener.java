package com.zenlanor.fz.shouyouhelper.service;

/** 阅读书单数量改变监听 */
public abstract interface BookCountListener {

	/**
	 * 改变后的书单数量
	 * @param bookcount
	 */
	public abstract void onBookCountChanged(int bookcount);
}

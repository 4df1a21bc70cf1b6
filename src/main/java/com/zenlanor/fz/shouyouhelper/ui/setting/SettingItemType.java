package com.zenlanor.fz.shouyouhelper.ui.setting;

public enum SettingItemType {
	/** 分组标题 */
	TITLE,
	/** 下载通知 */
	DOWNLOAD_NOFITY,
	/** 删除APK */
	DEL_APK,
	/** 自动安装 */
	AUTO_INSTALL,
	/** 清除缓存项 */
	CACHE,
	/** 用户反馈 */
	FEEDBADK,
	/** 关于我们 */
	ABOUT,
	/** 消息中心项 */
	MESSAGE,
	/** 版本更新项 */
	UPDATE,
	/** 用户分享项 */
	SHARE,
	/** 关联项 */
	RELEVANCE,
	/** 应用推荐 */
	APP_RECOMMEND,
	/** 无图模式项 */
	NO_PICTURE,
	/** 第三方账号绑定 */
	BINDING;
	
	/**
	 * Returns a clone, so callers may change the array without affecting other callers.
	 */
	public static SettingItemType[] copyValues() {
		return values().clone();
	}
}

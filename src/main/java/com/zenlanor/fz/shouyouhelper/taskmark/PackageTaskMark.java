package com.zenlanor.fz.shouyouhelper.taskmark;

public class PackageTaskMark extends TaskMark {
	private String versionName;
	private String iconUrl;
	private String title;

	public final String getVersionName() {
		return versionName;
	}

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}
}

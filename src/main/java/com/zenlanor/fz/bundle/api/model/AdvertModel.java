/*
 * Holds one advertisement, filled either from a server JSON object by parseJson or from a database
 * row through AdDao's setters, and read back by AdDao when saving or updating. The constructor
 * starts every text field as an empty string. This keeps AdDao's trim calls from meeting null
 * unless a setter is given null.
 */
package com.zenlanor.fz.bundle.api.model;

import org.json.JSONObject;

public final class AdvertModel extends JsonModel {
	
	private String imgUrl;
	private String logoUrl;
    private String apkUrl;
    private String adTitle;
    private String packageName;
    private String md5Code;
    private int adId;
	/**
	 * Display duration in whole seconds.
	 */
	private int showSec;
	/**
	 * Milliseconds since the epoch as stored by AdDao; parseJson leaves it at 0.
	 */
	private long createTime;
	private boolean isDownload;
	private boolean canShow;
	private boolean isFirstShow;

	public AdvertModel() {
		canShow = false;
		isDownload = false;
		// A new ad starts not shown and not downloaded but marked for first show. Of these three
		// flags, parseJson changes only canShow.
		isFirstShow = true;
		imgUrl = "";
		apkUrl = "";
        adTitle = "";
        packageName = "";
        md5Code = "";
        logoUrl = "";
	}
	
	public String getImgUrl() {
		return imgUrl;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public void parseJson(JSONObject object) {
		
		// The opt getters turn missing numbers into 0 and missing strings into "", so parseJson
		// does not throw for absent keys.
		adId = object.optInt("id");
		canShow = object.optInt("isShow", 0) == 1;
		// The server sends milliseconds, which are truncated to whole seconds, e.g. 3500 becomes
		// 3.
		showSec = object.optInt("time") / 1000;
		imgUrl = object.optString("image").trim();
		logoUrl = object.optString("logoImage").trim();
		apkUrl = object.optString("androidUrl").trim();
		// Unlike the URLs, the title, package name and md5 are kept untrimmed here; AdDao trims
		// them when saving.
		adTitle = object.optString("title");
		packageName = object.optString("packageName");
		md5Code = object.optString("md5");
	}

	public void setCanShow(boolean canShow) {
		this.canShow = canShow;
	}
	
	public int getAdId() {
		return adId;
	}

	public void setShowSec(int showSec) {
		this.showSec = showSec;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public int getShowSec() {
		return showSec;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setFirstShow(boolean isFirstShow) {
		this.isFirstShow = isFirstShow;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public boolean isCanShow() {
		return canShow;
	}
	
	public String getLogoUrl() {
		return logoUrl;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setMd5Code(String md5Code) {
		this.md5Code = md5Code;
	}
	
	public String getAdTitle() {
		return adTitle;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getMd5Code() {
		return md5Code;
	}

	public long getCreateTime() {
		return createTime;
	}

	public boolean isFirstShow() {
		return isFirstShow;
	}

	@Override
	public String toString() {
		
		return "AdvertModel [imgUrl=" + imgUrl + ", logoUrl=" + logoUrl + ", apkUrl=" 
				+ apkUrl + ", adId=" + adId + ", showSec=" + showSec + ", canShow="
				+ canShow + ", adTitle=" + adTitle + ", isdownload=" + isDownload
				+ ", md5Code=" + md5Code + "]";
	}
}

/*
 * Reads and writes advertisement rows in table t_ad_info through the cache from DbCacheFactory.
 * parseAd turns each result row, a column-name-to-value map, into an AdvertModel. Single-row
 * lookups return null when no row matches, and list methods return null only when the cache
 * returns a null list. saveAd inserts only ids not yet stored, updateAd writes only fields that
 * carry a value, and clearExpiredAds deletes rows by the create_time stamped at insert.
 */
package com.zenlanor.fz.bundle.api;

import android.content.ContentValues;
import android.content.Context;

import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.database.AbstractDbCache;
import com.zenlanor.fz.bundle.database.DbCacheFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AdDao {

	private static final String TAG = AdDao.class.getName();

	/**
	 * 获得展示的广告
	 */
	public static AdvertModel getShownAd(Context context) {

		// The query has no ORDER BY, so when several rows have is_show=1 it does not fix which one
		// queryFirstRow returns.
		String sql = "select * from t_ad_info where is_show=1";
		HashMap<String, Object> map = DbCacheFactory.getCache(context).queryFirstRow(sql);
		AdvertModel ad = null;
		if (null == map) {
			return ad;
		} else {
			ad = parseAd(map);
			return ad;
		}
	}

	/**
	 * 获得要下载的广告：用户勾选了的展示广告
	 */
	public static AdvertModel getDownloadAd(Context context) {

		String sql = "select * from t_ad_info where is_show=? and is_download=?";
		// Both flags are bound as the string "1", matching the 1/0 integers that saveAd and
		// updateAd write.
		HashMap<String, Object> map = DbCacheFactory.getCache(context).queryFirstRow(sql, "1", "1");
		if (null == map) {
			return null;
		} else {
			return parseAd(map);
		}
	}

	/**
	 * 根据id获取广告
	 */
	public static AdvertModel getAdById(Context context, int adId) {

		String sql = "select * from t_ad_info where aid=" + adId;
		HashMap<String, Object> map = DbCacheFactory.getCache(context).queryFirstRow(sql);
		AdvertModel ad = null;
		if (null == map) {
			return ad;
		} else {
			ad = parseAd(map);
			return ad;
		}
	}

	/**
	 * Every column is cast to String, so the cache must return values as strings. A missing
	 * numeric column makes Integer.valueOf or Long.valueOf throw, and a missing flag column throws
	 * on equals. A flag is true only for the exact text "1".
	 */
	private static AdvertModel parseAd(HashMap<String, Object> map) {
		
		AdvertModel ad = new AdvertModel();
		ad.setAdId(Integer.valueOf((String) map.get("aid")));
		ad.setImgUrl((String) map.get("img_url"));
		ad.setLogoUrl((String) map.get("logo_url"));
		ad.setApkUrl((String) map.get("apk_url"));
		ad.setAdTitle((String) map.get("ad_title"));
		ad.setCanShow(((String) map.get("is_show")).equals("1") ? true: false);
		ad.setDownload(((String) map.get("is_download")).equals("1") ? true: false);
		ad.setShowSec(Integer.valueOf((String) map.get("show_sec")));
		ad.setPackageName((String) map.get("package_name"));
		ad.setMd5Code((String) map.get("md5_code"));
		ad.setCreateTime(Long.valueOf((String) map.get("create_time")));
		ad.setFirstShow(((String) map.get("is_first_show")).equals("1") ? true : false);
		return ad;
	}

	/**
	 * 保存广告，已存在的广告不再保存
	 */
	public static boolean saveAd(Context context, AdvertModel ad) {
		
		boolean flag = false;
		int adId = ad.getAdId();
		AbstractDbCache cache = DbCacheFactory.getCache(context);
		ContentValues values = new ContentValues();
		// An existing row with this id makes the method return false without writing, so
		// duplicates are never inserted.
		AdvertModel oldAd = getAdById(context, adId);
		if (oldAd != null) {
			return flag;
		}
		values.put("aid", ad.getAdId());
		// trim needs non-null text. AdvertModel's constructor starts every text field as "", so
		// only a null passed to a setter fails here.
		values.put("img_url", ad.getImgUrl().trim());
		values.put("logo_url", ad.getLogoUrl().trim());
		values.put("apk_url", ad.getApkUrl().trim());
		values.put("ad_title", ad.getAdTitle().trim());
		values.put("is_show", ad.isCanShow() ? 1 : 0);
		values.put("is_download", ad.isDownload() ? 1 : 0);
		values.put("show_sec", ad.getShowSec());
		values.put("package_name", ad.getPackageName().trim());
		values.put("md5_code", ad.getMd5Code().trim());
		// create_time is always the insert moment, not the model's own createTime, so the 30-day
		// expiry counts from when the ad was stored.
		values.put("create_time", new Date().getTime());
		values.put("is_first_show", ad.isFirstShow());
		// The code treats -1 from insert as failure and any other value as success.
		long code = cache.insert("t_ad_info", values);
		if (code != -1) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取能展示的广告
	 */
	public static ArrayList<AdvertModel> getShownAds(Context context) {
		
		String sql = "select * from t_ad_info where is_show=1";
		ArrayList<HashMap<String, Object>> list = DbCacheFactory.getCache(context).queryList(sql);
		ArrayList<AdvertModel> adList = null;
		if (list != null) {
			adList = new ArrayList<AdvertModel>();
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, Object> map = list.get(i);
				adList.add(parseAd(map));
			}
		}
		return adList;
	}

	/**
	 * 所有广告
	 */
	public static ArrayList<AdvertModel> getAllAds(Context context) {

		String sql = "select * from t_ad_info";
		ArrayList<HashMap<String, Object>> list = DbCacheFactory.getCache(context).queryList(sql);
		ArrayList<AdvertModel> adList = null;
		if (list != null) {
			adList = new ArrayList<AdvertModel>();
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, Object> map = list.get(i);
				adList.add(parseAd(map));
			}
		}
		return adList;
	}

	/**
	 * Changes an existing row and returns true only when the cache reports at least one updated
	 * row; an unknown id returns false without writing.
	 */
	public static boolean updateAd(Context context, AdvertModel ad) {
		
		boolean flag = false;
		int adId = ad.getAdId();
		AbstractDbCache cache = DbCacheFactory.getCache(context);
		ContentValues values = new ContentValues();
		AdvertModel oldAd = getAdById(context, adId);
		if (oldAd == null) {
			return flag;
		}
		// Text fields are written only when non-blank, so an empty string cannot clear a stored
		// value; a showSec of 0 is likewise read as "no change".
		if (ad.getImgUrl() != null && !ad.getImgUrl().trim().equals("")) {
			values.put("img_url", ad.getImgUrl().trim());
		}
		if (ad.getLogoUrl() != null && !ad.getLogoUrl().trim().equals("")) {
			values.put("logo_url", ad.getLogoUrl().trim());
		}
		if (ad.getApkUrl() != null && !ad.getApkUrl().trim().equals("")) {
			values.put("apk_url", ad.getApkUrl().trim());
		}
		if (ad.getAdTitle() != null && !ad.getAdTitle().trim().equals("")) {
			values.put("ad_title", ad.getAdTitle().trim());
		}
		// Booleans have no unset state, so each is compared with the stored row and written only
		// when it differs.
		if (ad.isCanShow() != oldAd.isCanShow()) {
			values.put("is_show", ad.isCanShow() ? 1 : 0);
		}
		if (ad.isDownload() != oldAd.isDownload()) {
			values.put("is_download", ad.isDownload() ? 1 : 0);
		}
		if (ad.getShowSec() != 0) {
			values.put("show_sec", ad.getShowSec());
		}
		if (ad.getPackageName() != null && !ad.getPackageName().trim().equals("")) {
			values.put("package_name", ad.getPackageName().trim());
		}
		if (ad.getMd5Code() != null && !ad.getMd5Code().trim().equals("")) {
			values.put("md5_code", ad.getMd5Code().trim());
		}
		if (ad.isFirstShow() != oldAd.isFirstShow()) {
			values.put("is_first_show", ad.isFirstShow() ? 1 : 0);
		}
		int code = cache.update("t_ad_info", values, "aid=" + adId);
		if (code > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 清理过期广告（创建超过30天）
	 */
	public static void clearExpiredAds(Context context) {
		
		AbstractDbCache cache = DbCacheFactory.getCache(context);
		ArrayList<AdvertModel> ads = getAllAds(context);
		if (ads != null) {
			for (int i = 0; i < ads.size(); i++) {
				AdvertModel ad = ads.get(i);
				long createTime = ad.getCreateTime();
				long nowTime = new Date().getTime();
				long span = nowTime - createTime;
				// Whole days since creation, truncated: 86400000 ms is one day, so 30.9 days gives
				// 30 and 31.2 days gives 31.
				int num = (int) (span / 86400000L);
				num = 30 - num;
				// num is negative only after more than 30 whole days. For example, 31 days gives
				// 30 - 31 = -1 and the row is deleted, while 30 days gives 0 and the row stays.
				if (num < 0) {
					int adId = ad.getAdId();
					cache.delete("t_ad_info", "aid=?", new String[] { String.valueOf(adId) });
				}
			}
		}
	}

}

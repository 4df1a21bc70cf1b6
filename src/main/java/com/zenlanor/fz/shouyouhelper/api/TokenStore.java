/*
 * Caches three sharing-service tokens in static ShareInfo fields backed by the SharedPreferences
 * files tencentInfo, sinaInfo and com.renren.sdk.valuestorage. Each getter returns the cached
 * object if present, otherwise it rebuilds the object from its file. The tencentInfo and sinaInfo
 * loads first check expiry with isExpired and wipe the file through clearStore when it has
 * expired, while the renren load has no such check. Savers update the cache and write the file
 * with commit, so the values are on disk when they return. The token itself goes in the ShareInfo
 * md5 field, and other ShareInfo fields carry the extra values named by each key.
 */
package com.zenlanor.fz.shouyouhelper.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlanor.fz.shouyouhelper.model.ShareInfo;

public final class TokenStore
{
    private static ShareInfo tencentToken;
    private static ShareInfo sinaToken;
    private static ShareInfo renrenToken;

    /**
         * 获取tencent的info,已过期则清除
         *
         * @param context 上下文
         * 
         * @return tencent的info
         */
    public static ShareInfo getTencentInfo(Context context)
    {
        if (tencentToken != null)
            return tencentToken;
        else
        {
            SharedPreferences prefs = context.getSharedPreferences("tencentInfo",
                    Context.MODE_PRIVATE);
            // The token key decides whether anything was saved. Times missing from the file read
            // as 0, which isExpired treats as expired.
            if (prefs.contains("tencent_token"))
            {
                long start = prefs.getLong("tencent_auth_time", 0);
                long end = prefs.getLong("tencent_expried", 0);

                if (isExpired(start, end))
                    clearStore(context, "tencentInfo");
                else
                {
                    // The field mapping must match saveTencentInfo: token to md5, msg to appName,
                    // open id to appVersion, open key to iconUrl, response type to downloadUrl.
                    tencentToken = new ShareInfo();
                    tencentToken.setMd5(prefs.getString("tencent_token", ""));
                    tencentToken.setAppName(prefs.getString("tencent_msg", ""));
                    tencentToken.setAppVersion(prefs.getString("tencent_open_id", ""));
                    tencentToken.setIconUrl(prefs.getString("tencent_open_key", ""));
                    tencentToken.setDownloadUrl(prefs.getString("tencent_response_type", ""));
                    tencentToken.setStartTime(start);
                    tencentToken.setEndTime(end);
                    return tencentToken;
                }
            }
        }
        // Null also covers an expired token, after its file has been cleared.
        return null;
    }

    public static void saveTencentInfo(Context context, ShareInfo info)
    {
        // An info without a token is ignored, leaving both cache and file unchanged.
        if (info != null && info.getMd5() != null && !"".equals(info.getMd5()))
        {
            tencentToken = info;
            SharedPreferences prefs = context.getSharedPreferences("tencentInfo",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("tencent_token", info.getMd5());
            edit.putLong("tencent_expried", info.getEndTime());
            edit.putLong("tencent_auth_time", info.getStartTime());
            edit.putString("tencent_msg", info.getAppName());
            edit.putString("tencent_open_id", info.getAppVersion());
            edit.putString("tencent_open_key", info.getIconUrl());
            edit.putString("tencent_response_type", info.getDownloadUrl());
            edit.commit();
        }
    }

    /**
         * 保存sina码
         *
         * @param context 上下文
         */
    public static void saveSinaCode(Context context, String code)
    {
        if (code != null && !code.equals(""))
        {
            // Code and token share one cached ShareInfo, so saving either keeps the other already
            // in memory.
            if (sinaToken == null)
                sinaToken = new ShareInfo();

            sinaToken.setChannel(code);

            SharedPreferences prefs = context.getSharedPreferences("sinaInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("sina_code", sinaToken.getChannel());
            edit.commit();
        }
    }

    /**
         * 保存sina Token
         *
         * @param context 上下文
         */
    public static void saveSinaToken(Context context, String token, long expires_time)
    {
        if (token != null && !token.equals(""))
        {
            if (sinaToken == null)
                sinaToken = new ShareInfo();

            sinaToken.setMd5(token);
            // The auth time is taken as now, not from the caller. expires_time is kept as given
            // and is compared in seconds by isExpired.
            sinaToken.setStartTime(System.currentTimeMillis());
            sinaToken.setEndTime(expires_time);

            SharedPreferences prefs = context.getSharedPreferences("sinaInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("sina_token", sinaToken.getMd5());
            edit.putLong("sina_auth_time", sinaToken.getStartTime());
            edit.putLong("sina_expried", sinaToken.getEndTime());
            edit.commit();
        }
    }

    /**
         * 判断是否过期,过期返回true
         */
    private static boolean isExpired(long start, long end)
    {
        // end is a lifetime in seconds, measured from a start in milliseconds. A token saved
        // 7,200,000 ms ago gives 7200 s elapsed, so end 3600 is expired and end 10800 is not. A
        // start of 0 means never saved and counts as expired.
        if (start == 0 || end < (System.currentTimeMillis() - start) / 1000)
            return true;
        return false;
    }

    /**
         * 获取rr的info
         *
         * @param context 上下文
         * 
         * @return rr的info
         */
    public static ShareInfo getRenrenInfo(Context context)
    {
        if (renrenToken != null)
            return renrenToken;
        else
        {
            SharedPreferences sharePrefs = context.getSharedPreferences(
                    "com.renren.sdk.valuestorage", Context.MODE_PRIVATE);

            // Only the presence of the access token is checked; the stored times are loaded
            // without any expiry test.
            if (sharePrefs.contains("rr_renn_accessToken"))
            {
                renrenToken = new ShareInfo();
                renrenToken.setMd5(sharePrefs.getString("rr_renn_accessToken", ""));
                renrenToken.setTip(sharePrefs.getString("rr_renn_macKey", ""));
                renrenToken.setRemark(sharePrefs.getString("rr_renn_macAlgorithm", ""));

                renrenToken.setStartTime(sharePrefs.getLong("rr_renn_requestTime", 0));
                renrenToken.setEndTime(sharePrefs.getLong("rr_renn_expiresIn", 0));
                return renrenToken;
            }
        }
        return null;
    }

    public static void saveRenrenInfo(Context context, ShareInfo info)
    {
        if (info != null && info.getMd5() != null && !"".equals(info.getMd5()))
        {
            renrenToken = info;
            SharedPreferences prefs = context.getSharedPreferences("com.renren.sdk.valuestorage",
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("rr_renn_accessToken", info.getMd5());
            edit.putLong("rr_renn_expiresIn", info.getEndTime());
            edit.putLong("rr_renn_requestTime", info.getStartTime());
            edit.putString("rr_renn_macKey", info.getTip());
            edit.putString("rr_renn_macAlgorithm", info.getRemark());
            // The token type is always written as 1; nothing here reads it back.
            edit.putInt("rr_renn_tokenType", 1);
            edit.commit();
        }
    }

    /**
         * 清除token
         *
         * @param context 上下文
         */
    public static void clearStore(Context context, String type)
    {
        // Only the three known file names reset a cache; any other name just clears that
        // preferences file.
        if (type.equals("tencentInfo"))
            tencentToken = null;
        else if (type.equals("sinaInfo"))
            sinaToken = null;
        else if (type.equals("com.renren.sdk.valuestorage"))
            renrenToken = null;

        SharedPreferences prefs = context.getSharedPreferences(type, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.commit();
    }

    /**
         * 加载sinaToken
         *
         * @param context 上下文
         * 
         * @return ShareInfo
         */
    public static ShareInfo getSinaInfo(Context context)
    {
        // A cached object made by saveSinaCode alone has no md5, so it is not returned and the
        // file is read instead.
        if (sinaToken != null && sinaToken.getMd5() != null)
            return sinaToken;
        else
        {
            SharedPreferences prefs = context.getSharedPreferences("sinaInfo", Context.MODE_PRIVATE);
            if (prefs.contains("sina_token"))
            {
                long start = prefs.getLong("sina_auth_time", 0);
                long end = prefs.getLong("sina_expried", 0);

                if (isExpired(start, end))
                    clearStore(context, "sinaInfo");
                else
                {
                    // A fresh object replaces the cache and also takes the code from sina_code.
                    sinaToken = new ShareInfo();
                    sinaToken.setMd5(prefs.getString("sina_token", ""));
                    sinaToken.setChannel(prefs.getString("sina_code", ""));
                    sinaToken.setStartTime(start);
                    sinaToken.setEndTime(end);
                    return sinaToken;
                }
            }
        }
        return null;
    }
}

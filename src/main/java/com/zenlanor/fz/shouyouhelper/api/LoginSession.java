/*
 * Keeps the logged-in user both in a static UserSession and in the single-row t_login table.
 * saveSession writes both, getSession loads the row into the static field on first use, and logout
 * empties both. Every getter goes through getSession, so the table is queried again on each call
 * only while no row has been loaded. The columns are filled from UserSession getters whose names
 * differ from the column names, and getSession applies the same mapping in reverse.
 */
package com.zenlanor.fz.shouyouhelper.api;

import android.content.ContentValues;
import android.content.Context;

import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.lib.database.DatabaseManager;
import com.zenlanor.fz.shouyouhelper.model.UserSession;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.Date;
import java.util.HashMap;

public class LoginSession {
	
	private static UserSession session = null;
	private static final String tag = LoginSession.class.getName();
	private static int checkCount = 0;
	/**
	 * 是否正在检查
	 */
	public static boolean checking = false;
	
	
	public static void saveSession(Context context, UserSession session) {
		// The session must be non-null; its token is also handed to ToolUtil.setUid, which logout
		// resets with null.
		ToolUtil.setUid(session.getToken());
		LoginSession.session = session;

		ContentValues cv = new ContentValues();
		cv.put("uid", session.getToken());
		cv.put("skey", session.getUserId());
		cv.put("nick_name", session.getAvatarUrl());
		cv.put("phone", session.getNickname());
		// The save time is stored here and read back by getSession as the session's expire time.
		cv.put("row_create_time", new Date().getTime());
		// Each save replaces any earlier row; getSession reads only the first row returned.
		new DatabaseManager().getDatabase(context).execSql("delete from t_login");
		long id = new DatabaseManager().getDatabase(context).insert("t_login", cv);
		Logger.logDebug(context, "insert_rs_num", id);

	}
	
	public static boolean isLoggedIn(Context context) {
		return getSession(context) != null;
	}
	
	public static String getUid(Context context) {
		UserSession session = getSession(context);
		return session != null ? session.getToken() : "";
	}
	
	public static String getPhone(Context context) {
		UserSession session = getSession(context);
		return session != null ? session.getNickname() : "";
	}
	
	/**
	 * The server's user id, stored as the session token (uid column).
	 */
	public static String getAccountId(Context context) {
		return getUid(context);
	}

	/**
	 * The server's key, stored as the session user id (skey column).
	 */
	public static String getAccountToken(Context context) {
		UserSession session = getSession(context);
		return session != null ? session.getUserId() : "";
	}

	public static String getNickName(Context context) {
		UserSession session = getSession(context);
		return session != null ? session.getAvatarUrl() : "";
	}
	

	public static UserSession getSession(Context context) {
		
		
		if (session == null && !checking) {
			checking = true;
			// The finally block clears the flag on both return paths and on an exception, so a
			// failed query does not block later loads.
			try {
			HashMap<String, String> data = new DatabaseManager().getDatabase(context).queryFirst("select * from t_login");

			if (data == null) {
				return null;
			} else {
				
				session = new UserSession();
				session.setToken(data.get("uid"));
				session.setUserId(data.get("skey"));
				session.setAvatarUrl(data.get("nick_name"));
				session.setNickname(data.get("phone"));
				session.setExpireTime(Long.valueOf(data.get("row_create_time")));
				return session;
			}
			} finally {
				checking = false;
			}
		}
		
		return session;

	}

	
	public static void logout(Context context) {
		ToolUtil.setUid(null);
		new DatabaseManager().getDatabase(context).execSql("delete from t_login");
		session = null;
	}
}

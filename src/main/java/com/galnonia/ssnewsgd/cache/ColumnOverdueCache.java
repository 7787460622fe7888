/*
 * Public slot 15 maps each user id to the day of that user's last column-expiry check, formatted
 * with Util.sdfS. addCheckUser stamps today's date, and checkTime compares a date with the stamp,
 * which allows one check per user per day.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.Util;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * 各用户上次查询栏目到期的日期(公共缓存15)，每人每天查一次
 */
public class ColumnOverdueCache implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final int SLOT = 15;

	/** 用户id → yyyy-MM-dd */
	private HashMap<Integer, String> data = new HashMap<Integer, String>();

	public static void addCheckUser(Context context, int userId) {
		ColumnOverdueCache cache = (ColumnOverdueCache) CacheUtil.getCache(context, SLOT);
		if (cache == null) {
			cache = new ColumnOverdueCache();
		}
		// Overwrites any earlier day stored for this user.
		cache.data.put(userId, Util.sdfS.format(new Date()));
		CacheUtil.saveCache(context, SLOT, cache);
	}

	/** 该用户在date这天还没查过时返回true */
	public boolean checkTime(Date date, int userId) {
		// A user with no entry makes get return null, which never equals the formatted date, so
		// the result is true.
		return !Util.sdfS.format(date).equals(data.get(userId));
	}
}

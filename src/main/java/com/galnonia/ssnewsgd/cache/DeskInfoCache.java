/*
 * Per-user slot 12 holds the desktop info items and the time they were last checked. Each static
 * call reads the slot, or starts empty, changes it and saves it back.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.util.CacheUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 当前用户的桌面资讯(我的缓存12)和它的核对时间
 */
public class DeskInfoCache implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final int SLOT = 12;

	private ArrayList<Info> data = new ArrayList<Info>();
	private String checkDate;

	private static DeskInfoCache get(Context context) {
		DeskInfoCache cache = (DeskInfoCache) CacheUtil.getMyCache(context, SLOT);
		return cache == null ? new DeskInfoCache() : cache;
	}

	/** 新资讯放在前面 */
	public static void addInfo(Context context, String checkTime, ArrayList<Info> infos) {
		DeskInfoCache cache = get(context);
		// Index 0 puts the new batch ahead of older items and keeps the batch's own order;
		// duplicates are not removed.
		cache.data.addAll(0, infos);
		cache.checkDate = checkTime;
		CacheUtil.saveMyCache(context, SLOT, cache);
	}

	public static void setMyCheckDate(Context context, String checkTime) {
		DeskInfoCache cache = get(context);
		// Changes only the check time and leaves the items as they are.
		cache.checkDate = checkTime;
		CacheUtil.saveMyCache(context, SLOT, cache);
	}
}

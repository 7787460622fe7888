/*
 * Keeps the current user's watch list in per-user slot 2 as a LinkedHashMap keyed by security id,
 * together with the server check time. addScueList replaces the whole list with the server's,
 * while addScue and removeSecu each read, change and save the slot. isMySecu only reads.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.util.CacheUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 当前用户的自选股(我的缓存2)，按证券id存放，保持加入的顺序
 */
public class MySecuCache implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final int SLOT = 2;

	private LinkedHashMap<String, Secu> data = new LinkedHashMap<String, Secu>();
	/** 服务器上次确认自选股的时间 */
	private String checkDate;

	private static MySecuCache get(Context context) {
		MySecuCache cache = (MySecuCache) CacheUtil.getMyCache(context, SLOT);
		return cache == null ? new MySecuCache() : cache;
	}

	/** 用服务器返回的整个列表替换 */
	public static void addScueList(Context context, List<Secu> secus, String checkTime) {
		// Starts from a new cache rather than the stored one, so any security not in secus is
		// dropped.
		MySecuCache cache = new MySecuCache();
		for (Secu secu : secus) {
			cache.data.put(secu.getId(), secu);
		}
		cache.checkDate = checkTime;
		CacheUtil.saveMyCache(context, SLOT, cache);
	}

	public static void addScue(Context context, Secu secu) {
		MySecuCache cache = get(context);
		// Adding an id again replaces the Secu but keeps its place in the order.
		cache.data.put(secu.getId(), secu);
		CacheUtil.saveMyCache(context, SLOT, cache);
	}

	public static void removeSecu(Context context, Secu secu) {
		MySecuCache cache = get(context);
		cache.data.remove(secu.getId());
		CacheUtil.saveMyCache(context, SLOT, cache);
	}

	public static boolean isMySecu(Context context, Secu secu) {
		MySecuCache cache = (MySecuCache) CacheUtil.getMyCache(context, SLOT);
		// Returns false when the slot is empty, without creating it.
		return cache != null && cache.data.containsKey(secu.getId());
	}

	/**
	 * Saves this instance over the slot, including whatever data it holds right now.
	 */
	public void setUploadTime(Context context, String time) {
		checkDate = time;
		CacheUtil.saveMyCache(context, SLOT, this);
	}

	public LinkedHashMap<String, Secu> getData() {
		return data;
	}

	public ArrayList<Secu> getList() {
		// Returns a new list in the order the securities were added.
		return new ArrayList<Secu>(data.values());
	}

	public String getCheckDate() {
		return checkDate;
	}
}

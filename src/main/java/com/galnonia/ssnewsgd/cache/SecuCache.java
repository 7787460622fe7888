/*
 * Public slot 5 holds all securities keyed by id, together with the time of the last sync.
 * addScueList merges each batch into what is stored, so repeated syncs add to the list, and
 * getLastCheckTime returns the time recorded by the latest merge.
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
 * 全部证券列表(公共缓存5)，按证券id存放
 */
public class SecuCache implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final int SLOT = 5;
	/** 本次运行是否已和服务器核对过证券列表 */
	public static boolean check = false;

	private LinkedHashMap<String, Secu> data = new LinkedHashMap<String, Secu>();
	private String lastCheckTime;

	/** 并入服务器返回的(自上次核对以来变动的)证券，记下核对时间 */
	public static void addScueList(Context context, List<Secu> secus, String checkTime) {
		SecuCache cache = (SecuCache) CacheUtil.getCache(context, SLOT);
		if (cache == null) {
			cache = new SecuCache();
		}
		for (Secu secu : secus) {
			// An id already stored is overwritten by the newer Secu; nothing is ever removed here.
			cache.data.put(secu.getId(), secu);
		}
		cache.lastCheckTime = checkTime;
		CacheUtil.saveCache(context, SLOT, cache);
	}

	/** 没核对过时返回null */
	public static String getLastCheckTime(Context context) {
		SecuCache cache = (SecuCache) CacheUtil.getCache(context, SLOT);
		return cache == null ? null : cache.lastCheckTime;
	}

	public static ArrayList<Secu> getList(Context context) {
		SecuCache cache = (SecuCache) CacheUtil.getCache(context, SLOT);
		// Returns an empty list, never null, when nothing is stored.
		return cache == null ? new ArrayList<Secu>() : new ArrayList<Secu>(cache.data.values());
	}
}

/*
 * Public slot 11 holds the item list for the hottest page.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.util.CacheUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 最热页的栏目列表(公共缓存11)
 */
public class HotInfoListCache implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Info> data;

	public static void addInfos(Context context, List<Info> infos) {
		// A new cache replaces the whole slot; nothing already stored is merged in.
		HotInfoListCache cache = new HotInfoListCache();
		cache.data = infos;
		CacheUtil.saveCache(context, 11, cache);
	}

	/** 没有缓存时返回null */
	public static List<Info> getInfos(Context context) {
		HotInfoListCache cache = (HotInfoListCache) CacheUtil.getCache(context, 11);
		// Returns null when the slot is empty.
		return cache == null ? null : cache.data;
	}
}

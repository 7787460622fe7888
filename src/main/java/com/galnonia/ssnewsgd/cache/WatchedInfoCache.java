/*
 * Public slot 13 stores the set of news ids that have already been read.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.util.CacheUtil;

import java.util.HashSet;

/**
 * 已阅读的资讯id(公共缓存13)
 */
public class WatchedInfoCache {
	private static final int SLOT = 13;

	@SuppressWarnings("unchecked")
	public static void setInfoId(Context context, String newsId) {
		HashSet<String> ids = (HashSet<String>) CacheUtil.getCache(context, SLOT);
		if (ids == null) {
			ids = new HashSet<String>();
		}
		// Saves only when the id is new, so reading an item again causes no write.
		if (ids.add(newsId)) {
			CacheUtil.saveCache(context, SLOT, ids);
		}
	}

	/** 是否已读过 */
	@SuppressWarnings("unchecked")
	public static boolean isReadable(Context context, String newsId) {
		HashSet<String> ids = (HashSet<String>) CacheUtil.getCache(context, SLOT);
		// An empty slot means nothing has been read yet, so the result is false.
		return ids != null && ids.contains(newsId);
	}
}

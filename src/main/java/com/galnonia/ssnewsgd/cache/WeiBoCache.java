/*
 * Keeps authorized accounts per channel as one HashMap in CacheUtil slot 14. Reads load the map
 * and look up the channel; writes load, change and save the whole map back.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.weibo.WeiBoInfo;

import java.util.HashMap;

/**
 * 已授权的微博账号(公共缓存14)，键为渠道：1 新浪 2 腾讯
 */
public class WeiBoCache {
	private static final int SLOT = 14;

	/** 没授权过时返回null */
	@SuppressWarnings("unchecked")
	public static WeiBoInfo getWeiBoByKey(Context context, int channel) {
		HashMap<Integer, WeiBoInfo> map = (HashMap<Integer, WeiBoInfo>) CacheUtil.getCache(context, SLOT);
		// A missing map and a missing channel both give null.
		return map == null ? null : map.get(channel);
	}

	@SuppressWarnings("unchecked")
	public static void addWeiBo(Context context, int channel, WeiBoInfo weibo) {
		// Loads the map, puts one entry and saves the whole map back. A missing map starts empty,
		// and an earlier account for the same channel is replaced.
		HashMap<Integer, WeiBoInfo> map = (HashMap<Integer, WeiBoInfo>) CacheUtil.getCache(context, SLOT);
		if (map == null) {
			map = new HashMap<Integer, WeiBoInfo>();
		}
		map.put(channel, weibo);
		CacheUtil.saveCache(context, SLOT, map);
	}
}

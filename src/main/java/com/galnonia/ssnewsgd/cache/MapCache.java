/*
 * Generic key-to-value map kept in one numbered CacheUtil slot, either public or the current
 * user's. Subclasses only choose the slot, the flag and an empty instance, and put does the read,
 * change and write.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.util.CacheUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 按键存放的缓存：公共的或当前用户的，每次放入后写回文件
 */
public class MapCache<V> implements Serializable {
	private static final long serialVersionUID = 1L;

	private HashMap<String, V> data = new HashMap<String, V>();

	public HashMap<String, V> getData() {
		return data;
	}

	/** 读出编号slot的缓存(没有时新建empty)，放入key→value后存回 */
	@SuppressWarnings("unchecked")
	static <V> void put(Context context, int slot, boolean my, MapCache<V> empty, String key, V value) {
		// The same slot number means different storage depending on my; slot 10 holds
		// InfoL2DateCache publicly and MyInfoL2DateCache per user.
		MapCache<V> cache = (MapCache<V>) (my ? CacheUtil.getMyCache(context, slot) : CacheUtil.getCache(context, slot));
		if (cache == null) {
			// The empty instance is used only when the slot holds nothing yet, so its subclass is
			// what gets stored on the first write.
			cache = empty;
		}
		cache.data.put(key, value);
		if (my) {
			CacheUtil.saveMyCache(context, slot, cache);
		} else {
			CacheUtil.saveCache(context, slot, cache);
		}
	}
}

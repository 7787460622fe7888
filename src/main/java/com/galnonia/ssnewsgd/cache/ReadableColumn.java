/*
 * Per-user slot 4 holds the set of column ids the user can read. A missing slot (null) means the
 * set was never fetched, while an empty set means it was fetched and nothing is readable.
 * hasReadable and ifPush depend on that difference.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.util.CacheUtil;

import java.util.HashSet;

/**
 * 当前用户可读(已购)的栏目id(我的缓存4)
 */
public class ReadableColumn {
	private static final int SLOT = 4;

	/**
	 * Replaces the whole set.
	 */
	public static void setData(Context context, HashSet<Integer> ids) {
		CacheUtil.saveMyCache(context, SLOT, ids);
	}

	/** 还没取过时返回null */
	@SuppressWarnings("unchecked")
	public static HashSet<Integer> getReadable(Context context) {
		return (HashSet<Integer>) CacheUtil.getMyCache(context, SLOT);
	}

	/** 是否已取过可读栏目 */
	public static boolean hasReadable(Context context) {
		return getReadable(context) != null;
	}

	public static boolean isReadable(Context context, int columnId) {
		HashSet<Integer> ids = getReadable(context);
		return ids != null && ids.contains(columnId);
	}

	/** 有可读的栏目才推送 */
	public static boolean ifPush(Context context) {
		HashSet<Integer> ids = getReadable(context);
		return ids != null && ids.size() > 0;
	}
}

/*
 * Checks whether a category is chosen for offline reading by looking up its getSId key in the set
 * stored in per-user slot 16; an empty slot means no.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.util.CacheUtil;

import java.util.HashSet;

/**
 * 当前用户选为离线阅读的分类/栏目(我的缓存16)，按getSId存放
 */
public class OfflineReadCategoryCache {

	@SuppressWarnings("unchecked")
	public static boolean isMyCategory(Context context, Category category) {
		HashSet<String> ids = (HashSet<String>) CacheUtil.getMyCache(context, 16);
		return ids != null && ids.contains(category.getSId());
	}
}

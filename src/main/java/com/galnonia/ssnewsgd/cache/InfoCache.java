/*
 * MapCache in public slot 8, keyed by newsId; adding an item whose newsId is already stored
 * replaces it.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.listbean.Info;

/**
 * 资讯正文(公共缓存8)，键为newsId
 */
public class InfoCache extends MapCache<Info> {
	private static final long serialVersionUID = 1L;

	public static void addInfo(Context context, Info info) {
		put(context, 8, false, new InfoCache(), info.getNewsId(), info);
	}
}

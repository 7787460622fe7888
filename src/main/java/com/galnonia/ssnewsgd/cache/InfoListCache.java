/*
 * MapCache in public slot 7 for the first page of each list response; a repeated key replaces the
 * older response.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.response.InfoResponse;

/**
 * 资讯列表第一页(公共缓存7)，键为 "id_category" 或 "id_column"
 */
public class InfoListCache extends MapCache<InfoResponse> {
	private static final long serialVersionUID = 1L;

	public static void addInfoResponse(Context context, String key, InfoResponse response) {
		put(context, 7, false, new InfoListCache(), key, response);
	}
}

/*
 * MapCache in the current user's slot 17 for the first page of paid list responses; a repeated key
 * replaces the older response.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.response.InfoResponse;

/**
 * 收费资讯列表第一页(当前用户的缓存17)，键同InfoListCache
 */
public class MyInfoListCache extends MapCache<InfoResponse> {
	private static final long serialVersionUID = 1L;

	public static void addInfoResponse(Context context, String key, InfoResponse response) {
		put(context, 17, true, new MyInfoListCache(), key, response);
	}
}

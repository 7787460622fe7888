/*
 * MapCache in the current user's slot 10 for paid second-level responses listed by date; it is
 * kept apart from public slot 10.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.response.InfoL2Response;

/**
 * 收费的按日期二级栏目资讯(当前用户的缓存10)，键同InfoL2DateCache
 */
public class MyInfoL2DateCache extends MapCache<InfoL2Response> {
	private static final long serialVersionUID = 1L;

	public static void addInfo(Context context, String key, InfoL2Response response) {
		put(context, 10, true, new MyInfoL2DateCache(), key, response);
	}
}

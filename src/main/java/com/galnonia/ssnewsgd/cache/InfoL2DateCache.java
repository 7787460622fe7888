/*
 * MapCache in public slot 10 for second-level responses listed by date; a repeated key replaces
 * the older response.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.response.InfoL2Response;

/**
 * 按日期的二级栏目资讯(公共缓存10)，键为 "一级id_日期"
 */
public class InfoL2DateCache extends MapCache<InfoL2Response> {
	private static final long serialVersionUID = 1L;

	public static void addInfo(Context context, String key, InfoL2Response response) {
		put(context, 10, false, new InfoL2DateCache(), key, response);
	}
}

/*
 * MapCache in public slot 9 for second-level response lists; a repeated key replaces the older
 * response.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.response.InfoL2Response;

/**
 * 二级栏目资讯列表(公共缓存9)，键为 "一级id_二级id"
 */
public class InfoL2DetailCache extends MapCache<InfoL2Response> {
	private static final long serialVersionUID = 1L;

	public static void addInfo(Context context, String key, InfoL2Response response) {
		put(context, 9, false, new InfoL2DetailCache(), key, response);
	}
}

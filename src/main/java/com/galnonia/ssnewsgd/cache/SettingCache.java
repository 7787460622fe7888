/*
 * Reads a string setting from the private "setting" preferences, with a default chosen by key;
 * unknown keys default to an empty string.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

/**
 * 设置，存在名为"setting"的SharedPreferences里
 */
public class SettingCache {

	/** 没设过时给默认值：display 小字体，httpHost 本机服务器 */
	public static String getByKey(Context context, String key) {
		String def = "";
		if ("display".equals(key)) {
			def = "小字体";
		} else if ("httpHost".equals(key)) {
			def = "http://127.0.0.1:8080/";
		}
		return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString(key, def);
	}
}

/*
 * Wraps one private SharedPreferences file, opened by name in the constructor, to read and write
 * string values.
 */
package com.galnonia.ssnewsgd.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名字打开的SharedPreferences，存取字符串
 */
public class SharedPreferencesHelper {
	private SharedPreferences sp;

	public SharedPreferencesHelper(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 没有时返回null */
	public String getValue(String key) {
		return sp.getString(key, null);
	}

	public void putValue(String key, String value) {
		// commit writes synchronously, and its success flag is discarded.
		sp.edit().putString(key, value).commit();
	}
}

/*
 * Holds one call's type, path and form parameters in insertion order. DataRequest reads nvps
 * directly to build the POST body, and getHttpHostUrl supplies the host prefix from settings.
 */
package com.galnonia.ssnewsgd.net;

import com.galnonia.ssnewsgd.cache.SettingCache;
import com.galnonia.ssnewsgd.util.Util;

import java.util.LinkedHashMap;

/**
 * 一次请求的类型、路径和参数。参数按原样保存（pageNo 等仍是 Integer）。
 */
public class RequestData {
	private int type;
	private String path;
	/**
	 * Package-visible so DataRequest can copy it. Putting the same name twice keeps the first
	 * position but the last value.
	 */
	LinkedHashMap<String, Object> nvps = new LinkedHashMap<String, Object>();

	public RequestData(int type, String path, Object obj) {
		this.type = type;
		this.path = path;
	}

	public static String getHttpHostUrl() {
		return SettingCache.getByKey(Util.appContext, "httpHost");
	}

	public void addNVP(String name, Object value) {
		nvps.put(name, value);
	}

	public Object getNVP(String name) {
		return nvps.get(name);
	}

	public int getType() {
		return type;
	}

	public String getPath() {
		return path;
	}
}

/*
 * The three connection states that ApnUtil.getApnType can return.
 */
package com.galnonia.ssnewsgd.net;

/**
 * 当前网络类型
 */
public enum APNNET {
	NONE, WIFI, MOBILE
}

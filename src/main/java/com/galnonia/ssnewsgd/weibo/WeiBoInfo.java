/*
 * A Serializable holder for an authorized account's name and token.
 */
package com.galnonia.ssnewsgd.weibo;

import java.io.Serializable;

/**
 * 已授权的微博账号。channel 1 新浪 2 腾讯
 */
public class WeiBoInfo implements Serializable {
	/**
	 * A fixed id keeps stored objects readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String token;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}

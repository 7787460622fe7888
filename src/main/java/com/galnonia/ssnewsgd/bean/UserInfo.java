/*
 * Keeps every user used on this device, plus the current user's id, in one Store that CacheUtil
 * serializes to the "users" file. Each static method reads the whole Store again, changes it and
 * writes it back, so nothing is kept in memory between calls. On the first read, when the file is
 * absent, load creates a Store holding a guest under id 0 and saves it. That is why getCurUserInfo
 * returns a user before anyone has logged in.
 */
package com.galnonia.ssnewsgd.bean;

import android.content.Context;

import com.galnonia.ssnewsgd.util.CacheUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户信息。当前用户和本机用过的所有用户存在文件"users"里，第一次启动时是游客(userType 0,无密码)
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String FILE = "users";

	private int userId;
	private String userName;
	private String password;
	private String userToken;
	/** 0 游客 1 注册用户 */
	private int userType;

	public static UserInfo getCurUserInfo(Context context) {
		Store store = load(context);
		// Returns null when there is no entry under curId, for example after that user was
		// removed.
		return store.users.get(store.curId);
	}

	/** 设为当前用户，并记入本机用户表 */
	public static void setCurUserInfo(Context context, UserInfo userInfo) {
		Store store = load(context);
		// A user already stored under the same id is replaced, and the LinkedHashMap keeps its
		// original place.
		store.users.put(userInfo.getUserId(), userInfo);
		store.curId = userInfo.getUserId();
		CacheUtil.write(context, FILE, store);
	}

	public static Map<Integer, UserInfo> getUserMap(Context context) {
		return load(context).users;
	}

	/** 从本机用户表删除 */
	public static void removeUser(Context context, int userId) {
		Store store = load(context);
		// curId is left as it is, even when the removed user is the current one.
		store.users.remove(userId);
		CacheUtil.write(context, FILE, store);
	}

	private static Store load(Context context) {
		Store store = (Store) CacheUtil.read(context, FILE);
		if (store == null) {
			store = new Store();
			// The guest keeps the defaults userId 0 and userType 0, which match key 0 and the
			// starting curId of a new Store.
			UserInfo guest = new UserInfo();
			guest.setUserName("游客");
			guest.setUserToken("");
			store.users.put(0, guest);
			CacheUtil.write(context, FILE, store);
		}
		return store;
	}

	private static class Store implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Starts at 0, the key the guest is stored under.
		 */
		int curId;
		LinkedHashMap<Integer, UserInfo> users = new LinkedHashMap<Integer, UserInfo>();
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}

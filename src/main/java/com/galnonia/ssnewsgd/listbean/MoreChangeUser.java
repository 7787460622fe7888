/*
 * Holds one row of a user-switching list: an icon id, a title, a flag that makes the row show a
 * delete icon, and the UserInfo of the user the row stands for, each read and written through
 * plain accessors.
 */
package com.galnonia.ssnewsgd.listbean;

import com.galnonia.ssnewsgd.bean.UserInfo;

public class MoreChangeUser {

	/** 列表图标id */
	private int iconId;
	/** 列表标题 */
	private String title;
	/** true时为删除图标 */
	private boolean delete;
	/**切换用户时的用户信息*/
	private UserInfo userInfo;

	/**
	 * The isDelete argument is stored in the delete field that isDelete() returns.
	 */
	public MoreChangeUser(int iconId, String title, boolean isDelete,UserInfo userInfo) {
		this.iconId = iconId;
		this.title = title;
		this.delete = isDelete;
		this.userInfo = userInfo;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}

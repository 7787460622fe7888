package com.galnonia.ssnewsgd.listbean;

import com.galnonia.ssnewsgd.bean.UserInfo;

public class MoreChangeUser {

	/** 列表图标id */
	private int iconId;
	/** 列表标题 */
	private String titleId;
	/** true时为删除图标 */
	private boolean delete;
	/**切换用户时的用户信息*/
	private UserInfo userInfo;

	/**
	 * titleId holds the title text itself as a String, unlike More, where it is an int id.
	 */
	public MoreChangeUser(int iconId, String titleId, boolean isDelete,UserInfo userInfo) {
		this.iconId = iconId;
		this.titleId = titleId;
		this.delete = isDelete;
		this.userInfo = userInfo;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getTitleId() {
		return titleId;
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	/**
	 * userInfo is the account this row switches to.
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}

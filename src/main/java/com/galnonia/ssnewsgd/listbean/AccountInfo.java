package com.galnonia.ssnewsgd.listbean;

import java.io.Serializable;

/**
 * 账户信息，也用作一条账户收支记录
 */
public class AccountInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String email;
	private int emailStatus;
	private String mobile;
	private int mobileStatus;
	private int point;
	/** 余额或本次收支金额 */
	private double galnonia;
	/** 收支说明 */
	private String record;
	private String time;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmailStatus(int emailStatus) {
		this.emailStatus = emailStatus;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMobileStatus(int mobileStatus) {
		this.mobileStatus = mobileStatus;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setGalnonia(double galnonia) {
		this.galnonia = galnonia;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

/*
 * Serializable record of one user operation. Every field is written through a setter, and
 * operateValue is the only one that can be read back here.
 */
package com.galnonia.ssnewsgd.bean;

import java.io.Serializable;

/**
 * 一条操作日志
 */
public class LogInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The ids are plain ints, and no range is checked here.
	 */
	private int userID;
	private int moduleID;
	private int operateObject;
	private String operateValue;
	private int operateType;
	private int operateSucess;
	private String memo;
	/** 写入时间，由UploadLogUtil填 */
	private String operateTime;

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setModuleID(int moduleID) {
		this.moduleID = moduleID;
	}

	public void setOperateObject(int operateObject) {
		this.operateObject = operateObject;
	}

	public String getOperateValue() {
		return operateValue;
	}

	public void setOperateValue(String operateValue) {
		this.operateValue = operateValue;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public void setOperateSucess(int operateSucess) {
		this.operateSucess = operateSucess;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}
}

/*
 * Serializable second-level column tied to its first-level entry by categoryId. It can carry the
 * info items listed under it by date, along with a newest date and a new flag, all set and read
 * through accessors.
 */
package com.galnonia.ssnewsgd.bean;

import com.galnonia.ssnewsgd.listbean.Info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 二级栏目
 */
public class CategoryL2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/** 所属一级的id */
	private int categoryId;
	private int ifLatest;
	/** 按日期列出时该栏目下的资讯 */
	private ArrayList<Info> infos2L;
	private Date latestDate;
	/**
	 * Set from outside; nothing here derives it from latestDate.
	 */
	private boolean isNew;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getIfLatest() {
		return ifLatest;
	}

	public void setIfLatest(int ifLatest) {
		this.ifLatest = ifLatest;
	}

	public ArrayList<Info> getInfos2L() {
		return infos2L;
	}

	public void setInfos2L(ArrayList<Info> infos2L) {
		this.infos2L = infos2L;
	}

	public Date getLatestDate() {
		return latestDate;
	}

	public void setLatestDate(Date latestDate) {
		this.latestDate = latestDate;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}

/*
 * Serializable record for a category (type 1) or a column (type 2), with an optional list of
 * second-level columns that addL2 builds up. getSId gives the key that the list caches use, so a
 * category and a column with the same id still get separate entries.
 */
package com.galnonia.ssnewsgd.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类(type 1)或栏目(type 2)
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/** 1 分类 2 栏目 */
	private int type;
	/**
	 * Position in the followed list; MyCategoryCache sorts by this value and overwrites it with
	 * the user's own.
	 */
	private int sortId;
	private int packageId;
	private int ifDevice;
	/** 1 收费 */
	private int ifcharge;
	private int ifLatest;
	private int columnType;
	private String logoUrl;
	private String remark;
	private boolean ifHot;
	/** 二级栏目，没有时为null */
	private ArrayList<CategoryL2> l2List;

	/** 列表缓存的键，分类和栏目同id时也不同，如 "5_category" 和 "5_column" */
	public String getSId() {
		// Any type other than 1 counts as a column; id 5 with type 0 also gives "5_column".
		return id + (type == 1 ? "_category" : "_column");
	}

	public void addL2(CategoryL2 categoryL2) {
		// The list is created on the first addL2, so getL2List returns null until then rather than
		// an empty list.
		if (l2List == null) {
			l2List = new ArrayList<CategoryL2>();
		}
		l2List.add(categoryL2);
	}

	public ArrayList<CategoryL2> getL2List() {
		return l2List;
	}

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public int getIfDevice() {
		return ifDevice;
	}

	public void setIfDevice(int ifDevice) {
		this.ifDevice = ifDevice;
	}

	public int getIfcharge() {
		return ifcharge;
	}

	public void setIfcharge(int ifcharge) {
		this.ifcharge = ifcharge;
	}

	public int getIfLatest() {
		return ifLatest;
	}

	public void setIfLatest(int ifLatest) {
		this.ifLatest = ifLatest;
	}

	public int getColumnType() {
		return columnType;
	}

	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setIfHot(boolean ifHot) {
		this.ifHot = ifHot;
	}
}

/*
 * Serializable single price of a package, made of an amount, a numeric price-type code and a
 * remark, with plain accessors.
 */
package com.galnonia.ssnewsgd.bean;

import java.io.Serializable;

/**
 * 套餐的一种价格
 */
public class Price implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a double, with no currency or rounding applied here.
	 */
	private double price;
	/** 价格类型(日/周/月/季/半年/年) */
	private int pricttype;
	private String remark;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getPricttype() {
		return pricttype;
	}

	public void setPricttype(int pricttype) {
		this.pricttype = pricttype;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

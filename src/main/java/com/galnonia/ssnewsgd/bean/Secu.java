/*
 * Serializable security holding its code, short name, category, latest price and percent change;
 * MainActivity shows the short name and code.
 */
package com.galnonia.ssnewsgd.bean;

import java.io.Serializable;

/**
 * 证券。id 为恒生代码
 */
public class Secu implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Key used by SecuCache and MySecuCache, and sent as "ids" in the quotation request.
	 */
	private String id;
	private String secuCode;
	private String secuAbbr;
	private int secuCategory;
	/** 现价 */
	private double price;
	/** 涨跌幅(%) */
	private double change;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSecuCode() {
		return secuCode;
	}

	public void setSecuCode(String secuCode) {
		this.secuCode = secuCode;
	}

	public String getSecuAbbr() {
		return secuAbbr;
	}

	public void setSecuAbbr(String secuAbbr) {
		this.secuAbbr = secuAbbr;
	}

	public int getSecuCategory() {
		return secuCategory;
	}

	public void setSecuCategory(int secuCategory) {
		this.secuCategory = secuCategory;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getChange() {
		return change;
	}

	public void setChange(double change) {
		this.change = change;
	}
}

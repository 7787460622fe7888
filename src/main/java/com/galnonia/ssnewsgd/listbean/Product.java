package com.galnonia.ssnewsgd.listbean;

import com.galnonia.ssnewsgd.bean.Price;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 套餐(产品)，组合套餐带子产品
 */
public class Product implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String packetName;
	private String imgUrl;
	private String remark;
	private double unitPrice;
	private int buyNumber;
	private int priceType;
	private String priceTypeName;
	private String begintime;
	private String endtime;
	private String deadlineTime;
	private int isComb;
	private List<Integer> combPacketId;
	private List<Product> subProduct;
	private ArrayList<Price> priceList;
	private boolean displayPrice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPacketName() {
		return packetName;
	}

	public void setPacketName(String packetName) {
		this.packetName = packetName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public int getBuyNumber() {
		return buyNumber;
	}

	public void setBuyNumber(int buyNumber) {
		this.buyNumber = buyNumber;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public void setPriceTypeName(String priceTypeName) {
		this.priceTypeName = priceTypeName;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getDeadlineTime() {
		return deadlineTime;
	}

	public void setDeadlineTime(String deadlineTime) {
		this.deadlineTime = deadlineTime;
	}

	public int getIsComb() {
		return isComb;
	}

	public void setIsComb(int isComb) {
		this.isComb = isComb;
	}

	public List<Integer> getCombPacketId() {
		return combPacketId;
	}

	public void setCombPacketId(List<Integer> combPacketId) {
		this.combPacketId = combPacketId;
	}

	public List<Product> getSubProduct() {
		return subProduct;
	}

	public void setSubProduct(List<Product> subProduct) {
		this.subProduct = subProduct;
	}

	public ArrayList<Price> getPriceList() {
		return priceList;
	}

	public void setPriceList(ArrayList<Price> priceList) {
		this.priceList = priceList;
	}

	public boolean isDisplayPrice() {
		return displayPrice;
	}

	public void setDisplayPrice(boolean displayPrice) {
		this.displayPrice = displayPrice;
	}
}

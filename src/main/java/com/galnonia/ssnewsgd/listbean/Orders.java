package com.galnonia.ssnewsgd.listbean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class Orders implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String orderid;
	private String ordertype;
	private int status;
	private String statusDescription;
	private double realprice;
	private double originalprice;
	private String paymode;
	private String submittime;
	private String paytime;
	private String canceltime;
	private String remark;
	private List<Product> products;

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}

	public void setRealprice(double realprice) {
		this.realprice = realprice;
	}

	public void setOriginalprice(double originalprice) {
		this.originalprice = originalprice;
	}

	public String getPaymode() {
		return paymode;
	}

	public void setPaymode(String paymode) {
		this.paymode = paymode;
	}

	public String getSubmittime() {
		return submittime;
	}

	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public void setCanceltime(String canceltime) {
		this.canceltime = canceltime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}
}

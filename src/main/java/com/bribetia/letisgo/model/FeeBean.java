/*
 * Holds one order summary as seven strings: id, number, status, total fee, product count, create
 * time and delivery fee. Two constructors exist, one with the delivery fee and one without, and
 * every field also has a getter and setter. No value is parsed, so totals and counts are text
 * until a caller converts them.
 */
package com.bribetia.letisgo.model;

public class FeeBean {

	private String orderid;
	private String orderno;
	private String orderstatus;
	private String totalfee;
	private String productcount;
	private String createtime;
	private String deliveryfee;

	/**
	 * The delivery fee comes before the create time in this parameter list, unlike the field
	 * declaration order, so callers must pass them in that order; swapping them would store a time
	 * as the fee without any error.
	 */
	public FeeBean(String orderid, String orderno, String orderstatus,
			String totalfee, String productcount, String deliveryfee,
			String createtime) {
		super();
		this.orderid = orderid;
		this.orderno = orderno;
		this.orderstatus = orderstatus;
		this.totalfee = totalfee;
		this.productcount = productcount;
		this.deliveryfee = deliveryfee;
		this.createtime = createtime;
	}

	public String getDeliveryfee() {
		return deliveryfee;
	}

	public void setDeliveryfee(String deliveryfee) {
		this.deliveryfee = deliveryfee;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getTotalfee() {
		return totalfee;
	}

	public void setTotalfee(String totalfee) {
		this.totalfee = totalfee;
	}

	public String getProductcount() {
		return productcount;
	}

	public void setProductcount(String productcount) {
		this.productcount = productcount;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	/**
	 * Leaves the delivery fee null; for example new FeeBean("1", "A", "0", "10", "2", "t") gives
	 * getDeliveryfee() == null while the other six getters return the given strings.
	 */
	public FeeBean(String orderid, String orderno, String orderstatus,
			String totalfee, String productcount, String createtime) {
		super();
		this.orderid = orderid;
		this.orderno = orderno;
		this.orderstatus = orderstatus;
		this.totalfee = totalfee;
		this.productcount = productcount;
		this.createtime = createtime;
	}

}

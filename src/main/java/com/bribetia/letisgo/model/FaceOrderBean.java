/*
 * Holds one order's id, number, total fee, status, user name, creation time and comment as strings
 * fixed at construction. Getters exist only for the user name, the total fee and the creation
 * time. The fee and time stay text, so callers parse them before doing arithmetic or sorting.
 */
package com.bribetia.letisgo.model;

public class FaceOrderBean {

	private String orderid;
	private String orderno;
	private String totalfee;
	private String orderstatus;
	private String username;
	private String createtime;
	private String ordercomment;

	// Callers pass the agent name in the username place.
	public FaceOrderBean(String orderid, String orderno, String totalfee, String orderstatus, String username, String createtime, String ordercomment) {
		this.orderid = orderid;
		this.orderno = orderno;
		this.totalfee = totalfee;
		this.orderstatus = orderstatus;
		this.username = username;
		this.createtime = createtime;
		this.ordercomment = ordercomment;
	}

	public String getUsername() {
		return username;
	}

	public String getTotalfee() {
		return totalfee;
	}

	public String getCreatetime() {
		return createtime;
	}
}

/*
 * Holds one order paid in score as strings fixed by the constructor. These cover the product, how
 * many were booked, the total score, the delivery number and company, the contact, phone and
 * address, the status and the creation time. Getters cover the id, the number, the product name,
 * the total score, the logo, the delivery details, the status and the time. productid, bookcount,
 * linkman, phone and address have no getter.
 */
package com.bribetia.letisgo.model;

public class ScoreOrderBean {

	private String orderid;
	private String orderno;
	private String productid;
	private String productname;
	private String bookcount;
	private String totalscore;
	private String linkman;
	private String logo;
	private String deliveryno;
	private String deliverycompany;
	private String phone;
	private String address;
	private String orderstatus;
	private String createtime;

	/**
	 * Takes fourteen strings by position, all of one type, so a swapped pair compiles silently;
	 * keep each call matched to the field order above.
	 */
	public ScoreOrderBean(String orderid, String orderno, String productid, String productname, String bookcount, String totalscore, String linkman, String logo, String deliveryno, String deliverycompany, String phone, String address, String orderstatus, String createtime) {
		this.orderid = orderid;
		this.orderno = orderno;
		this.productid = productid;
		this.productname = productname;
		this.bookcount = bookcount;
		this.totalscore = totalscore;
		this.linkman = linkman;
		this.logo = logo;
		this.deliveryno = deliveryno;
		this.deliverycompany = deliverycompany;
		this.phone = phone;
		this.address = address;
		this.orderstatus = orderstatus;
		this.createtime = createtime;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getOrderno() {
		return orderno;
	}

	public String getProductname() {
		return productname;
	}

	public String getTotalscore() {
		return totalscore;
	}

	public String getLogo() {
		return logo;
	}

	public String getDeliveryno() {
		return deliveryno;
	}

	public String getDeliverycompany() {
		return deliverycompany;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public String getCreatetime() {
		return createtime;
	}
}

package com.bribetia.letisgo.model;

public class EvaluationBean {

	private String orderdetailid;
	private String orderid;
	private String productid;
	private String productname;
	private String logo;
	private String bookcount;
	private String sale_fee;
	private String sizename;
	private String colorname;
	private String iscomment;

	public EvaluationBean(String orderdetailid, String orderid, String productid, String productname, String logo, String bookcount, String sale_fee, String sizename, String colorname, String iscomment) {
		this.orderdetailid = orderdetailid;
		this.orderid = orderid;
		this.productid = productid;
		this.productname = productname;
		this.logo = logo;
		this.bookcount = bookcount;
		this.sale_fee = sale_fee;
		this.sizename = sizename;
		this.colorname = colorname;
		this.iscomment = iscomment;
	}

	public String getOrderdetailid() {
		return orderdetailid;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getProductid() {
		return productid;
	}

	public String getProductname() {
		return productname;
	}

	public String getLogo() {
		return logo;
	}

	public String getIscomment() {
		return iscomment;
	}
}

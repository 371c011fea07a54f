package com.bribetia.letisgo.model;

/** A line of one of my orders that can be reviewed: the order line and the id of its order. */
public class EvaluationBean extends OrderDetailBean {

	private String orderid;

	public EvaluationBean(String orderdetailid, String orderid, String productid, String productname, String logo, String bookcount, String sale_fee, String sizename, String colorname, String iscomment) {
		super(orderdetailid, productid, productname, logo, bookcount, sale_fee, sizename, colorname, iscomment);
		this.orderid = orderid;
	}

	public String getOrderid() {
		return orderid;
	}
}

/*
 * One product row: id, name, logo, score, remaining count and sold count, all strings fixed by the
 * constructor. Getters exist for every field except remaincount. The counts are text, so any
 * comparison or sum needs parsing first.
 */
package com.bribetia.letisgo.model;

public class IntegeralBean {

	private String productid;
	private String productname;
	private String logo;
	private String score;
	private String remaincount;
	private String salecount;

	public IntegeralBean(String productid, String productname, String logo, String score, String remaincount, String salecount) {
		this.productid = productid;
		this.productname = productname;
		this.logo = logo;
		this.score = score;
		this.remaincount = remaincount;
		this.salecount = salecount;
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

	public String getScore() {
		return score;
	}

	public String getSalecount() {
		return salecount;
	}
}

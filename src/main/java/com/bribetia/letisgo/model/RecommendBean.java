/*
 * Holds a product's id, name, logo, sale fee and remaining count as strings set once by the
 * constructor. Getters exist for the first four only. The fee stays text, so it must be parsed
 * before any calculation.
 */
package com.bribetia.letisgo.model;

public class RecommendBean {

	private String productid;
	private String productname;
	private String logo;
	private String salefee;
	private String remaincount;

	public RecommendBean(String productid, String productname, String logo, String salefee, String remaincount) {
		this.productid = productid;
		this.productname = productname;
		this.logo = logo;
		this.salefee = salefee;
		this.remaincount = remaincount;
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

	public String getSalefee() {
		return salefee;
	}
}

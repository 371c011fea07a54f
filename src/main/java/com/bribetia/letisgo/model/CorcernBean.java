/*
 * Holds one product summary as six strings: id, name, logo, market fee, sale fee and sale count.
 * Every field has a getter and setter, and no value is converted, so fees and counts must be
 * parsed by callers before any arithmetic or comparison.
 */
package com.bribetia.letisgo.model;

public class CorcernBean {

	private String productid;
	private String productname;
	private String logo;
	/**
	 * Kept as text; comparing "9" and "10" as strings would order them unlike their numeric
	 * values.
	 */
	private String market_fee;
	private String sale_fee;
	private String salecount;

	/**
	 * Arguments follow the field declaration order: id, name, logo, market fee, sale fee, sale
	 * count.
	 */
	public CorcernBean(String productid, String productname, String logo,
			String market_fee, String sale_fee, String salecount) {
		super();
		this.productid = productid;
		this.productname = productname;
		this.logo = logo;
		this.market_fee = market_fee;
		this.sale_fee = sale_fee;
		this.salecount = salecount;
	}

	/**
	 * All six fields stay null until set.
	 */
	public CorcernBean() {

	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMarket_fee() {
		return market_fee;
	}

	public void setMarket_fee(String market_fee) {
		this.market_fee = market_fee;
	}

	public String getSale_fee() {
		return sale_fee;
	}

	public void setSale_fee(String sale_fee) {
		this.sale_fee = sale_fee;
	}

	public String getSalecount() {
		return salecount;
	}

	public void setSalecount(String salecount) {
		this.salecount = salecount;
	}

}
